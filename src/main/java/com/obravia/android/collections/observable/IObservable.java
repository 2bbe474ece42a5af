package com.obravia.android.collections.observable;

import java.util.Collection;
import java.util.Observer;

public interface IObservable<T> {
	
	/**
	 * add a new observer to this {@link IObservable}
	 * 
	 * @param o the new {@link Observer} any notifies from the {@link IObservable} are transmitted to the newly subscribed {@link Observer}
	 */
	public void subscribe(Observer o);
	
	/**
	 * unsubscribe an {@link Observer}
	 * 
	 * @param o the {@link Observer} that is removed from any future notifications
	 */
	public void unsubscribe(Observer o);
		
	/**
	 * @return all the {@link Observer}s currently subscribed
	 */
	public Observer[] getAllObservers();	
	
	/**
	 * this method is called to notify the {@link Observer}s about a change in data of the underlying {@link IObservable}.
	 */
	public void notifyChanged();
	
	/**
	 * default change method with one optional object to transmit to any {@link Observer}s
	 * 
	 * @param arg an optional object to transmit to the {@link Observer}s
	 */
	public void notifyChanged(Object arg);
	
	/**
	 * default change method with one additional {@link Collection} of {@link Object}s to transmit to any {@link Observer}s
	 * 
	 * @param arg a {@link Collection} of additional {@link Object}s
	 */
	public void notifyChanged(Collection<Object> arg);
	
	/**
	 * gets the type of the {@link IObservable}
	 * 
	 * @return the type of the underlying {@link Object}
	 */
	public Class<T> getType();
	
	/**
	 * the current underlying object
	 * 
	 * @return the current underlying object
	 */
	public T get();
	
	/**
	 * set this {@link IObservable}s value and notify all {@link Observer}s
	 * 
	 * @param o the new object of this {@link IObservable}
	 */
	public void set(T o);
	
	/**
	 * set this {@link IObservable}s value, with additional change arguments
	 * and notify all {@link Observer}s
	 * 
	 * @param o the new object of this {@link IObservable}
	 * @param args {@link Object}s that are additional information and a
	 * hint to the {@link Observer}s why they receive this notification
	 */
	public void set(T o, Collection<Object> args);
	
	/**
	 * @return True if the contained data is null and false otherwise
	 */
	public boolean isNull();
	
	public void _setObject(Object src, Collection<Object> args);
	
}
