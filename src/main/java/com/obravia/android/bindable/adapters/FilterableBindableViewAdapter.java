/*
 * Keeps a filtered view of an observable source collection and serves it to the base adapter. The
 * full constructor stores the source and filter, hands the adapter a filtered copy, and subscribes
 * to the source. Every later source change rebuilds that copy and forwards the change event on it.
 */
package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.collections.observable.ArrayListObservable;
import com.obravia.android.collections.observable.CollectionChangedEventArg;
import com.obravia.android.collections.observable.CollectionObserver;
import com.obravia.android.collections.observable.IObservableCollection;
import com.obravia.android.widget.autocomplete.IFilterable;

import java.util.Collection;

public class FilterableBindableViewAdapter<T extends IFilterable> extends BindableViewAdapter {
    private IObservableCollection<T> originalCollection;
    private ArrayListObservable<T> filteredCollection;
    private String filterString;

    public FilterableBindableViewAdapter(@NonNull Context context, @NonNull int viewResourceId) {
        super(context, viewResourceId);
    }

    public FilterableBindableViewAdapter(@NonNull Context context, @NonNull int viewResourceId, @Nullable IObservableCollection collection, String filter) {
        super(context, viewResourceId);
        // A null collection becomes an empty observable list, so the subscribe call and filtering
        // below never dereference null.
        this.originalCollection = collection != null ? collection : new ArrayListObservable<T>();
        this.filterString = filter;
        this.setCollection(getFilteredCollection());

        originalCollection.subscribe(new CollectionObserver() {
            @Override
            public void onCollectionChanged(IObservableCollection<?> observableCollection, CollectionChangedEventArg event, Collection<Object> initiators) {
                // The filtered list is rebuilt from scratch on each source change, and the event
                // is then raised on the new list that the field now refers to.
                FilterableBindableViewAdapter.this.setCollection(getFilteredCollection(), true);
                filteredCollection.notifyCollectionChanged(event);
            }
        });
    }

    public IObservableCollection<T> getFilteredCollection() {
        // Each call replaces the field, so only the latest filtered list gets forwarded events.
        filteredCollection = new ArrayListObservable<>();
        for (int i = 0; i < originalCollection.size(); ++i) {
            T item = originalCollection.getItem(i);
            // Matching is left to each item's contains check against the stored filter string.
            if (item.contains(filterString)) {
                filteredCollection.add(item);
            }
        }
        return filteredCollection;
    }
}
