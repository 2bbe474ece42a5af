package com.obravia.android.collections.observable;

import android.support.annotation.NonNull;

import com.obravia.android.bindable.adapters.IParseProxy;

/**
 * This class allows for 1:1 relations between two types.
 * Mainly needed for ViewModel classes
 * @param <T> the item type of the child collection
 * @param <U> the parsed item type exposed by this collection
 */
public class ParsableObservableCollection<T, U> extends ObservableCollection<U> {

	@NonNull
	private ObservableCollection<T> mChildCollection;
	@NonNull
	private IParseProxy<T, U> mParser;
	
	public ParsableObservableCollection(@NonNull ObservableCollection<T> childCollection, @NonNull IParseProxy<T, U> parser) {
		super();
		this.mChildCollection = childCollection;
		this.mParser = parser;
	}


	@Override
	public U getItem(int position) {
		return mParser.onParse(position, mChildCollection.getItem(position));
	}

	@Override
	public void onLoad(int position) {
		// not need so far minor TODO for future
	}

	@Override
	public int size() {
		return mChildCollection.size();
	}

	@Override
	public boolean isNull() {
		return false;
	}


	@Override
	public U remove(int position) {
		return mParser.onParse(position, mChildCollection.remove(position));
	}

	@Override
	public void add(U element, int position) {
		throw new RuntimeException("Adding is not supported since the parser only works one way atm.");
	}

	
}
