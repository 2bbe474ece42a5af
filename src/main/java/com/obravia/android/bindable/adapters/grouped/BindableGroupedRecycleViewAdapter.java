/*
 * Presents groups as a flattened RecyclerView list of headers followed by their children, but
 * works out positions by walking the groups on every call instead of caching them. getItemCount
 * sums the child counts plus one header per group, getChildItem maps a flat position to a header
 * or child object, and getItemViewType decides between header and child, handing child positions
 * to getChildItemViewType. Subclasses can override getChildItemViewType and getLayoutIdForViewType
 * to give children several layouts, and by default every child uses mDefaultLayoutId.
 */
package com.obravia.android.bindable.adapters.grouped;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravia.android.bindable.view.IBindableListViewItem;
import com.obravia.android.bindable.view.IBindableView;
import com.obravia.android.collections.observable.ArrayListObservable;
import com.obravia.android.collections.observable.IObservableCollection;
import com.obravia.android.collections.observable.ObservableCollection;

import java.util.ArrayList;

public class BindableGroupedRecycleViewAdapter<T extends IGroup> extends RecyclerView.Adapter {

    public static final int HEADER_VIEW_TYPE = 0;
    public static final int CELL_VIEW_TYPE = 1;
    private ItemClickListener mItemClickListener;
    /**
     * getItemCount overwrites this before returning it, so the -1 that setCollection stores is
     * never returned.
     */
    private int mCachedCount = -1;
    @NonNull
    protected IObservableCollection<T> mCollection;
    @NonNull
    protected Context context;
    protected int viewHeaderId;

    /**
     * The two-argument constructor sets this to 0.
     */
    protected int mDefaultLayoutId;
    private LayoutInflater mInflater;


    public BindableGroupedRecycleViewAdapter(@NonNull Context context, @NonNull int viewHeaderId) {
        this(context, viewHeaderId, 0, new ArrayListObservable<>(new ArrayList<T>(0)));
    }


    public BindableGroupedRecycleViewAdapter(@NonNull Context context, @NonNull int viewHeaderId, @NonNull int defaultLayoutId, @NonNull ObservableCollection<T> collection) {
        super();
        this.context = context;
        mCollection = collection;
        this.viewHeaderId = viewHeaderId;

        mDefaultLayoutId = defaultLayoutId;

        mInflater = LayoutInflater.from(context);

    }

    public BindableGroupedRecycleViewAdapter(@NonNull Context context, @NonNull int viewHeaderId, @NonNull int defaultLayoutId) {
        this(context, viewHeaderId, defaultLayoutId, new ArrayListObservable<>(new ArrayList<T>(0)));
    }

    /**
     * Receives every non-header view type, so it is meant to be overridden together with
     * getChildItemViewType.
     */
    protected int getLayoutIdForViewType(int viewType) {
        return mDefaultLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == HEADER_VIEW_TYPE)
            v = mInflater.inflate(viewHeaderId, parent, false);
        else {
            v = mInflater.inflate(getLayoutIdForViewType(viewType), parent, false);
        }

        return new BindableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // A view implementing both interfaces gets only bind(item), because IBindableView is
        // tested first.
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
        int passedItems = 0;
        // Starts at 1 so that passedHeaders - 1 + passedItems is the flat position of group i's
        // header.
        int passedHeaders = HEADER_VIEW_TYPE + 1;

        for (int i = 0; i < mCollection.size(); i++) {
            // Gives the offset of position into group i's children, counted after this group's
            // header.
            int collectionPosition = position - passedItems - passedHeaders;

            // Trace with groups A(2 children) and B(1): position 3 fails for A (offset 2 is not
            // below 2), then B's header sits at 2 - 1 + 2 = 3; position 4 gives B's child at
            // offset 0.
            if (position == HEADER_VIEW_TYPE
                    || position == passedHeaders - 1 + passedItems) // position of this group's header
                return mCollection.getItem(i).getHeader();
            else if (collectionPosition < mCollection.getItem(i).getChilds().size())
                return mCollection.getItem(i).getChilds().getItem(collectionPosition);

            passedHeaders++;
            passedItems += mCollection.getItem(i).getChilds().size();

        }

        // Reached when position lies past the last group's last child.
        throw new IndexOutOfBoundsException();
    }


    @Override
    public int getItemCount() {
        // counted on each call: groups and children may be added or removed before the adapter is notified
        int output = 0;
        if (mCollection != null)
            for (int i = 0; i < mCollection.size(); i++) {
                output += mCollection.getItem(i).getChilds().size();
            }

        // Adds one header row per group.
        output += mCollection.size();
        mCachedCount = output;

        return mCachedCount;
    }

    @Override
    public int getItemViewType(int position) {

        // startRange counts the children of earlier groups and i counts their headers, so
        // startRange + i is group i's header position; with A(2) and B(1), the headers fall at 0
        // and 3.
        if (mCollection != null) {
            int startRange = 0;
            for (int i = 0; i < mCollection.size(); i++) {
                if (startRange + i == position)
                    return HEADER_VIEW_TYPE;

                // A position below the current header lies among the previous group's children.
                if (position < startRange + i)
                    return getChildItemViewType(position);

                startRange += mCollection.getItem(i).getChilds().size();

            }
        }
        // Positions after the last header, such as 4 in the A(2), B(1) example, are treated as
        // children.
        return getChildItemViewType(position);
    }

    /**
     * Receives the flat position, and by default gives every child the same cell type.
     */
    public int getChildItemViewType(int position) {
        return CELL_VIEW_TYPE;
    }

    public boolean isCell(int pos) {
        int viewTypeForPosition = getItemViewType(pos);
        // Any non-header type counts as a cell, including custom types returned by
        // getChildItemViewType.
        if (viewTypeForPosition != HEADER_VIEW_TYPE)
            return true;
        else
            return false;
    }


    public void setCollection(IObservableCollection<T> collection, boolean notifyChanged) {
        mCollection = collection;
        // When notifyChanged is false, notifying the RecyclerView is left to the caller.
        mCachedCount = -1;

        if (notifyChanged)
            notifyDataSetChanged();
    }


    @Nullable
    public IObservableCollection<T> getCollection() {
        return mCollection;
    }

    public void setCollection(IObservableCollection<T> collection) {
        this.mCollection = collection;
        this.mCachedCount = -1;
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
