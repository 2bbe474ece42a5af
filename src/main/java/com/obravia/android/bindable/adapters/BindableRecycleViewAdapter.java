/*
 * Shows an observable collection in a RecyclerView: every row is inflated from one default layout
 * whatever its view type, and when bound it receives the item at its position through one of two
 * bind interfaces. A null collection gives an empty list.
 */
package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravia.android.bindable.view.IBindableListViewItem;
import com.obravia.android.bindable.view.IBindableView;
import com.obravia.android.collections.observable.IObservableCollection;

/**
 * Binds a collection to a {@link RecyclerView}: each item view is inflated from the layout
 * and shows its item through {@link IBindableView} or {@link IBindableListViewItem}.
 *
 * @param <T> The type of object in the collection
 */
public class BindableRecycleViewAdapter<T> extends RecyclerView.Adapter<BindableRecycleViewAdapter.BindableViewHolder> {
    @Nullable
    private IObservableCollection<T> mCollection;
    protected int mDefaultLayoutId;
    private LayoutInflater mInflater;

    public BindableRecycleViewAdapter(@NonNull Context context, @LayoutRes int defaultLayoutId, @Nullable IObservableCollection<T> collection) {
        mDefaultLayoutId = defaultLayoutId;
        mCollection = collection;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // False attaches nothing yet, while the parent still supplies layout parameters;
        // RecyclerView adds the row itself.
        return new BindableViewHolder(mInflater.inflate(mDefaultLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BindableViewHolder viewHolder, int position) {
        T item = getItem(position);
        // IBindableView is tested first, so a view implementing both gets only bind(item), and a
        // view implementing neither is left as inflated.
        if (viewHolder.itemView instanceof IBindableView)
            ((IBindableView) viewHolder.itemView).bind(item);
        else if (viewHolder.itemView instanceof IBindableListViewItem)
            ((IBindableListViewItem) viewHolder.itemView).bind(item, position);
    }

    @Override
    public int getItemCount() {
        // A null collection counts as empty, so a list built with null shows 0 rows while a
        // collection of three items shows 3.
        return mCollection != null ? mCollection.size() : 0;
    }

    @Nullable
    public T getItem(int position) {
        // Returns null without a collection; otherwise the collection decides what an out-of-range
        // position does.
        return mCollection != null ? mCollection.getItem(position) : null;
    }

    @Nullable
    public IObservableCollection<T> getCollection() {
        return mCollection;
    }

    public static class BindableViewHolder extends RecyclerView.ViewHolder {
        public BindableViewHolder(View itemView) {
            super(itemView);
        }
    }
}
