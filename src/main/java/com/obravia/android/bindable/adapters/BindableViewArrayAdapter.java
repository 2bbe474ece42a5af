/*
 * Specialises the adapter to an ArrayListObservable. By default it starts with an empty one, so
 * getCount is 0 instead of relying on a null collection.
 */
package com.obravia.android.bindable.adapters;

import android.content.Context;

import com.obravia.android.collections.observable.ArrayListObservable;

public class BindableViewArrayAdapter<T> extends BindableViewAdapter<T> {
    public BindableViewArrayAdapter(Context context, int viewId) {
        this(context, viewId, new ArrayListObservable<T>());
    }

    public BindableViewArrayAdapter(Context context, int viewId, ArrayListObservable<T> collection) {
        super(context, viewId, collection);
    }

    @Override
    public ArrayListObservable<T> getCollection() {
        // The constructors and the setCollection overloads declared here only take
        // ArrayListObservable, which this cast relies on.
        return (ArrayListObservable<T>) collection;
    }

    public void setCollection(ArrayListObservable<T> collection, boolean notify) {
        super.setCollection(collection, notify);
    }

    public void setCollection(ArrayListObservable<T> collection) {
        super.setCollection(collection);
    }

    /**
     * Does not call notifyDataSetChanged.
     */
    public void add(T item) {
        ((ArrayListObservable<T>) collection).add(item);
    }
}
