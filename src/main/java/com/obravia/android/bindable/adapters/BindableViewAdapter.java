package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obravia.android.bindable.view.IBindableListViewItem;
import com.obravia.android.bindable.view.IBindableView;
import com.obravia.android.collections.observable.IObservableCollection;
import com.obravia.android.core.R;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

/**
 * Binds a collection to an adapter view.
 *
 * @param <T> The type of object in the collection
 */
public class BindableViewAdapter<T> extends BaseAdapter {
    /**
     * Tag key under which each produced view records the Integer layout id it was inflated from.
     */
    private final static int KEY_TAG_LAYOUT_ID = R.id.TAG_KEY_BINDABLE_VIEW_LAYOUT_ID;
    protected LayoutInflater layoutInflater;

    protected IObservableCollection<T> collection;
    protected int viewId;
    @NonNull
    protected Context context;

    public BindableViewAdapter(@NonNull Context context, @NonNull int viewResourceId) {
        this(context, viewResourceId, null);
    }

    public BindableViewAdapter(@NonNull Context context, @NonNull int viewResourceId,
                               @Nullable IObservableCollection<T> collection) {
        this.context = context;
        this.collection = collection;
        this.viewId = viewResourceId;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return collection != null ? collection.size() : 0;
    }

    @Override
    @Nullable
    public T getItem(int position) {
        // Any position outside 0..size-1, or a null collection, gives null instead of an
        // exception.
        return (collection != null && position >= 0 && position < collection.size()) ?
                collection.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across insertions or removals.
        return position;
    }

    public IObservableCollection<T> getCollection() {
        return collection;
    }

    /**
     * Only this overload calls notifyDataSetChanged, and only when notify is true.
     */
    public void setCollection(IObservableCollection<T> collection, boolean notify) {
        this.collection = collection;

        if (notify)
            notifyDataSetChanged();
    }

    public void setCollection(IObservableCollection<T> collection) {
        this.collection = collection;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        T model = getItem(position);
        View view = null;

        if (convertView == null) {
            view = layoutInflater.inflate(getLayoutId(model), parent, false);
        } else {
            // Reuse the recycled view only when it was inflated from the same layout
            Object tagLayoutResId = convertView.getTag(KEY_TAG_LAYOUT_ID);

            if (tagLayoutResId != null) {
                // Integer.equals compares values: a model mapped to layout 5 and a recycled view
                // tagged 7 causes a fresh inflate, while a tag of 5 reuses convertView.
                if (!getLayoutId(model).equals(tagLayoutResId)) {
                    view = layoutInflater.inflate(getLayoutId(model), parent, false);
                }
                else {
                    view = convertView;
                }
            }
            else {
                // A recycled view with no layout tag is never reused, because what it was inflated
                // from cannot be told.
                view = layoutInflater.inflate(getLayoutId(model), parent, false);
            }
        }
        // Tagged on every call, so a recycled view can later be matched against its layout id.
        view.setTag(KEY_TAG_LAYOUT_ID, getLayoutId(model));

        // A null model, for example from an out-of-range position, still returns an inflated but
        // unbound view and writes a log entry.
        if (model != null)
            bind(view, model, position);
        else
            ServiceProvider.get(LoggingService.class).log(this, "Can't bind null to view " +
                    view.getClass().getSimpleName());
        return view;
    }

    /**
     * Subclasses override this to give each model its own layout. The model may be null here.
     */
    public Integer getLayoutId(@Nullable T model) {
        return viewId;
    }

    /**
     * IBindableView is checked first, so a view that implements both interfaces gets bind(data)
     * without the position.
     */
    protected void bind(View view, @NonNull T data, int pos) {
        if (view instanceof IBindableView) {
            ((IBindableView) view).bind(data);
        } else if (view instanceof IBindableListViewItem) {
            ((IBindableListViewItem) view).bind(data, pos);
        }
    }

    @NonNull
    public Context getContext() {
        return context;
    }
}
