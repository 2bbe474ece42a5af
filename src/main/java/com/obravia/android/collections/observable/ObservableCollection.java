package com.obravia.android.collections.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observer;

/**
 * Base of the observable collections: keeps the {@link CollectionObserver}s (and plain {@link Observer}s)
 * and tells each of them about the changes of the collection.
 *
 * @param <T> the type of the items in the collection
 */
public abstract class ObservableCollection<T> implements IObservableCollection<T> {

	private final ArrayList<CollectionObserver> mCollectionObservers = new ArrayList<CollectionObserver>();
	private final ArrayList<Observer> mObservers = new ArrayList<Observer>();

	@Override
	public void subscribe(CollectionObserver observer) {
		if (!mCollectionObservers.contains(observer)) mCollectionObservers.add(observer);
	}

	@Override
	public void unsubscribe(CollectionObserver observer) {
		mCollectionObservers.remove(observer);
	}

	@Override
	public void notifyCollectionChanged(CollectionChangedEventArg arg) {
		for (CollectionObserver observer : new ArrayList<CollectionObserver>(mCollectionObservers)) {
			observer.onCollectionChanged(this, arg, null);
		}
	}

	@Override
	public void subscribe(Observer o) {
		if (!mObservers.contains(o)) mObservers.add(o);
	}

	@Override
	public void unsubscribe(Observer o) {
		mObservers.remove(o);
	}

	@Override
	public Observer[] getAllObservers() {
		return mObservers.toArray(new Observer[mObservers.size()]);
	}

	@Override
	public void notifyChanged() {
		notifyChanged((Object) null);
	}

	@Override
	public void notifyChanged(Object arg) {
		for (Observer o : getAllObservers()) {
			o.update(null, arg);
		}
	}

	@Override
	public void notifyChanged(Collection<Object> arg) {
		notifyChanged((Object) arg);
	}

	@Override
	public Class<IObservableCollection> getType() {
		return IObservableCollection.class;
	}

	/**
	 * @return the collection itself
	 */
	@Override
	public IObservableCollection get() {
		return this;
	}

	@Override
	public void set(IObservableCollection o) {
		set(o, null);
	}

	@Override
	public void set(IObservableCollection o, Collection<Object> args) {
		_setObject(o, args);
	}

	/**
	 * A collection is its own value: it can't be replaced by another one.
	 */
	@Override
	public void _setObject(Object src, Collection<Object> args) {
		throw new UnsupportedOperationException("An observable collection can't be replaced by another one");
	}

	/**
	 * Nothing is cached by default.
	 */
	@Override
	public void setVisibleChildrenCount(Object setter, int visibleChildrenCount) {
	}
}
