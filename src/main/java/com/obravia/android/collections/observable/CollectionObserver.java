/*
 * Callback notified when an observable collection changes, receiving the collection and an event
 * argument.
 */
package com.obravia.android.collections.observable;

import java.util.Collection;

public interface CollectionObserver {
	public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg arg, Collection<Object> collectionObserver);
}
