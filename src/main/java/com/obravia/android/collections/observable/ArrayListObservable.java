package com.obravia.android.collections.observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An {@link ObservableCollection} backed by a {@link List}; each change is told to the observers.
 *
 * @param <T> the type of the items in the list
 */
public class ArrayListObservable<T> extends ObservableCollection<T> {

	private final List<T> mList;

	public ArrayListObservable() {
		this(new ArrayList<T>());
	}

	/**
	 * @param list the list backing this collection
	 */
	public ArrayListObservable(List<T> list) {
		mList = list;
	}

	@Override
	public int size() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	public boolean contains(Object item) {
		return mList.contains(item);
	}

	public void add(T element) {
		add(element, mList.size());
	}

	@Override
	public void add(T element, int position) {
		mList.add(position, element);
		notifyCollectionChanged(new CollectionChangedEventArg(CollectionChangedEventArg.Action.Add, Collections.singletonList(element), position));
	}

	@Override
	public T remove(int position) {
		T element = mList.remove(position);
		notifyCollectionChanged(new CollectionChangedEventArg(CollectionChangedEventArg.Action.Remove, Collections.singletonList(element), position));
		return element;
	}

	/**
	 * @param element the item to remove
	 * @return true if the item was in the collection
	 */
	public boolean remove(T element) {
		int position = mList.indexOf(element);
		if (position < 0) return false;
		remove(position);
		return true;
	}

	@Override
	public void onLoad(int position) {
	}

	@Override
	public boolean isNull() {
		return false;
	}
}
