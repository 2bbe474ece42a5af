/*
 * Flattens a collection of groups into one RecyclerView list, where each group gives a header row
 * followed by one row per child. invalidateCache first counts the rows, then fills two parallel
 * arrays holding the view type and the bound object for each flat position. getItemCount,
 * getItemViewType and getChildItem only read those arrays, so after the collection or a group's
 * children change, invalidateCache has to run before the RecyclerView is notified. Rows are
 * inflated from the header or cell layout by view type, bound when the view implements a bindable
 * interface, and clicks are forwarded with their position to an optional listener.
 */
package com.obravia.android.bindable.adapters.grouped;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravia.android.bindable.view.IBindableListViewItem;
import com.obravia.android.bindable.view.IBindableView;
import com.obravia.android.collections.observable.ArrayListObservable;
import com.obravia.android.collections.observable.IObservableCollection;

import java.util.ArrayList;

public class BindableCachedGroupedRecycleViewAdapter<T extends IGroup> extends RecyclerView.Adapter {

    public static final int HEADER_VIEW_TYPE = 0;
    public static final int CELL_VIEW_TYPE = 1;
    private ItemClickListener mItemClickListener;
    /**
     * Holds -1 only until invalidateCache runs, and the constructor runs it, so after construction
     * it is the flattened row count.
     */
    private int mCachedCount = -1;
    @NonNull
    protected IObservableCollection<T> mCollection;
    @NonNull
    protected Context context;

    protected int viewHeaderId;
    protected int viewId;
    private LayoutInflater mInflater;

    /**
     * Has the same length as mFlatCollection, and index i of each array describes flat position i.
     */
    private int[] mViewTypeCache;
    private Object[] mFlatCollection;


    public BindableCachedGroupedRecycleViewAdapter(@NonNull Context context, @NonNull int viewHeaderId, @NonNull int viewId, @NonNull IObservableCollection<T> collection) {
        super();
        this.context = context;
        mCollection = collection;
        this.viewHeaderId = viewHeaderId;

        this.viewId = viewId;
        mInflater = LayoutInflater.from(context);
        // Builds the count and arrays before the RecyclerView can ask for either.
        invalidateCache();
    }

    public BindableCachedGroupedRecycleViewAdapter(@NonNull Context context, @NonNull int viewHeaderId, @NonNull int viewId) {
        this(context, viewHeaderId, viewId, new ArrayListObservable<>(new ArrayList<T>(0)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == HEADER_VIEW_TYPE)
            v = mInflater.inflate(viewHeaderId, parent, false);
        else if (viewType == CELL_VIEW_TYPE)
            v = mInflater.inflate(viewId, parent, false);
        else {
            // The cache holds only the two type values, so reaching this line needs a
            // getItemViewType that returns some other value.
            throw new RuntimeException("Inflating neither a header or cell ...");
        }

        return new BindableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // IBindableView is tested first, so a view implementing both interfaces gets only
        // bind(item), and a view implementing neither is shown unbound.
        if (viewHolder.itemView instanceof IBindableView)
            ((IBindableView) viewHolder.itemView).bind(getChildItem(position));
        else if (viewHolder.itemView instanceof IBindableListViewItem)
            ((IBindableListViewItem) viewHolder.itemView).bind(getChildItem(position), position);

        // Each bind replaces the listener, so a click reports the position from the most recent
        // bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fireItemClickListener(v, position);
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public Object getChildItem(int position) {
        // Has no range check, so a position outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException.
        return mFlatCollection[position];
    }


    @Override
    public int getItemCount() {
        return mCachedCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeCache[position];
    }

    public boolean isCell(int pos) {
        int viewTypeForPosition = getItemViewType(pos);
        if (viewTypeForPosition == CELL_VIEW_TYPE)
            return true;
        else
            return false;
    }


    public void setCollection(@NonNull IObservableCollection<T> collection, boolean notifyChanged) {
        this.mCollection = collection;
        invalidateCache();

        if (notifyChanged)
            notifyDataSetChanged();
    }

    public void invalidateCache() {
        // The count must be computed first, because calculateCache sizes both arrays from
        // mCachedCount.
        mCachedCount = calculateTotalCacheLength();
        calculateCache(mCollection);
    }

    private void calculateCache(IObservableCollection<T> items) {
        int count = 0;

        mViewTypeCache = new int[mCachedCount];
        mFlatCollection = new Object[mCachedCount];

        // For group A with children a1 and a2 and group B with null children, the arrays become
        // types [0,1,1,0] and items [A header, a1, a2, B header].
        for (int i = 0; i < items.size(); i++) {
            IGroup group = items.getItem(i);

            mViewTypeCache[count] = HEADER_VIEW_TYPE;
            mFlatCollection[count] = group.getHeader();
            count++;

            IObservableCollection groupChildren = group.getChilds();

            // A null child list adds only the header row, matching calculateTotalCacheLength,
            // which adds nothing for null.
            if (groupChildren != null)
                for (int ii = 0; ii < groupChildren.size(); ii++) {
                    mViewTypeCache[count] = CELL_VIEW_TYPE;
                    mFlatCollection[count] = groupChildren.getItem(ii);
                    count++;
                }
        }
    }

    /**
     * Adds one per group for its header plus the size of its child list, and it must agree with
     * calculateCache's walk or the writes there run past the arrays.
     */
    private int calculateTotalCacheLength() {
        int output = 0;
        for (int i = 0; i < mCollection.size(); i++) {
            IGroup group = mCollection.getItem(i);
            if (group.getChilds() != null) {
                output += group.getChilds().size();
            }
            output++;
        }
        return output;
    }

    @NonNull
    public IObservableCollection<T> getCollection() {
        return mCollection;
    }

    public void setCollection(IObservableCollection<T> collection) {
        this.mCollection = collection;
        invalidateCache(); // getItemCount() answers the cached count: -1 showed nothing
    }

    private void fireItemClickListener(@NonNull View v, final int position) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(v, position);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(@NonNull View view, int pos);
    }

    public static class BindableViewHolder extends RecyclerView.ViewHolder {
        public BindableViewHolder(View itemView) {
            super(itemView);

        }

    }
}
