/*
 * Adapts an observable collection of IBindable items to an AdapterView, with one layout per view
 * type taken from a type-to-layout map. getItemViewType reports each item's getViewType.
 * AdapterView uses that value when recycling, so the convertView passed to getView is reused
 * without any layout check. New views are inflated from the mapped layout. A model with no mapping
 * produces a null view, and logs that event. Binding goes through the same two view interfaces as
 * the single-layout adapter.
 */
package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obravia.android.bindable.view.IBindableListViewItem;
import com.obravia.android.bindable.view.IBindableView;
import com.obravia.android.collections.observable.IObservableCollection;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.util.HashMap;

public class MultipleBindableViewAdapter<T extends IBindable> extends BaseAdapter {
    protected LayoutInflater layoutInflater;

    protected IObservableCollection<T> collection;
    /**
     * Keys are view types and values are layout resource ids. Its size is reported as the view
     * type count.
     */
    protected HashMap<Integer, Integer> mTypeLayouts;
    protected Context context;
    private final static String TAG = "obravia_multiple_bindable_view_adapter";

    public MultipleBindableViewAdapter(Context context, HashMap<Integer, Integer> typeToLayoutIdMapping) {
        this(context, typeToLayoutIdMapping, null);
    }

    public MultipleBindableViewAdapter(Context context, HashMap<Integer, Integer> typeToLayoutIdMapping,
                                       IObservableCollection<T> collection) {
        this.context = context;
        this.collection = collection;
        this.mTypeLayouts = typeToLayoutIdMapping;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return collection != null ? collection.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // No range check is made here. The position goes straight to the collection.
        return collection != null ? collection.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public IObservableCollection<T> getCollection() {
        return collection;
    }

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
        T bindableModel = getItem(position);

        if (convertView == null) {
            // Inflates only when nothing is recycled. A reused view is assumed to match the item's
            // type.
            convertView = generateViewForType(bindableModel, parent);
        }

        bind(convertView, position);
        return convertView;
    }

    private View generateViewForType(IBindable bindableModel, ViewGroup parent) {
        View view;
        int layoutId = getLayoutResourceIdForBindableModel(bindableModel);

        // A layout id of -1 marks a missing mapping. The method then returns null, and getView
        // passes that null on.
        if (layoutId >= 0)
            view = layoutInflater.inflate(layoutId, parent, false);
        else {
            ServiceProvider.get(LoggingService.class).log(TAG, "Returning null view ! we don't have a layout for thhis !");
            view = null;
        }

        return view;
    }

    private int getLayoutResourceIdForBindableModel(IBindable model) {
        int layoutId;

        // A null model, or a type missing from the map, gives -1. Example: type 2 mapped to layout
        // X gives X, while unmapped type 4 gives -1.
        if (model != null && mTypeLayouts.containsKey(model.getViewType()))
            layoutId = mTypeLayouts.get(model.getViewType());
        else {
            ServiceProvider.get(LoggingService.class).log(TAG,
                    "Layout wasn't found for bindable model !!! This model will have no view ! Fix this !");
            layoutId = -1;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        T currentItem = getItem(position);
        // A null item reports type -1.
        return currentItem != null ? currentItem.getViewType() : -1;
    }

    @Override
    public int getViewTypeCount() {
        return mTypeLayouts.size();
    }

    /**
     * Reads the collection directly at the position instead of going through getItem, which has a
     * null-collection guard.
     */
    protected void bind(View view, int pos) {
        if (view instanceof IBindableView) {
            ((IBindableView) view).bind(collection.getItem(pos));
        } else if (view instanceof IBindableListViewItem) {
            ((IBindableListViewItem) view).bind(collection.getItem(pos), pos);
        }
    }
}
