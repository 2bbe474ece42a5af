package com.obravia.android.collections.observable;

public interface IObservableCollection<T> extends IObservable<IObservableCollection> {
	
	/**
	 * subscribe to the {@link IObservableCollection}
	 * @param observer the {@link CollectionObserver} to add
	 */
	public void subscribe(CollectionObserver observer);
	
	/**
	 * unsubscribe a specific {@link CollectionObserver}
	 * @param observer the {@link CollectionObserver} to remove
	 */
	public void unsubscribe(CollectionObserver observer);
	
	/**
	 * get the {@link IObservableCollection} size
	 * 
	 * @return the size of the {@link IObservableCollection}
	 */
	public int size();
	
	/**
	 * the item at this position
	 * 
	 * @param position the index to get the Object from
	 * @return the Object at position
	 */
	public T getItem(int position);
	
	/**
	 * automatically adjusts the cache size.
	 * @param visibleChildrenCount the ideal size of the cache to the index in test
	 * @param setter the object responsible for this value
	 */
	public void setVisibleChildrenCount(Object setter, int visibleChildrenCount);
	
	/**
	 * @param position the index with respect to the location were specified notifyChange was called
	 */
	public void onLoad(int position);
	
	public T remove(int position);
	
	public void add(T element, int position);

	/**
	 * Manually notify all Observers about a change in the collection
	 * 
	 * @param arg any additional information after the event
	 */
	public void notifyCollectionChanged(CollectionChangedEventArg arg);
}
