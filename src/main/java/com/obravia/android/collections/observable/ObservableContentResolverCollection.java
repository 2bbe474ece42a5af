/*
 * Exposes the rows of an Android Cursor as a read-only observable collection whose row count is
 * refreshed whenever the cursor reports a change. The inner DataSetObserver is the single refresh
 * path: the constructor, setCursor, requery and the cursor itself all end in onChanged, which
 * clears the cache, rereads the count and broadcasts a Reset event. Subclasses supply getItem(),
 * which reads the row the cursor currently points at, and getItem(int) moves the cursor there
 * first. The collection takes over the cursor and closes it when finalized.
 */
package com.obravia.android.collections.observable;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.WeakHashMap;

public abstract class ObservableContentResolverCollection<T> extends ObservableCollection<T> {

	/**
	 * The DataSetObverser listening to changes on the Cursor and reinit cache
	 */
	protected final DataSetObserver mCursorDataSetObserver = new DataSetObserver() {
		// Order matters: the count is refreshed before observers hear the Reset, so any size()
		// call they make sees the new row count.
		public void onChanged() {
			ObservableContentResolverCollection.this.reInitCacheCursorRowCount();

			CollectionChangedEventArg e = new CollectionChangedEventArg(CollectionChangedEventArg.Action.Reset, (List<Object>) null);
			ObservableContentResolverCollection.this.notifyCollectionChanged(e);
		};
	};
	
	protected Cursor mCursor;
	protected int mCursorRowsCount;
	protected ICursorCacheManager<T> mCacheManager;

	public interface ICursorCacheManager<E> {
		public void clear();
		public void put(Integer key, E o);
		public E get(int key);
		public int getSize();
		public void hintCacheSize(Object originator, int visibleChildrenCount);
		
	}

	/**
	 * Sizes the cache from visibility hints; the key map holds originators weakly, so hints from
	 * originators that have been garbage collected stop counting toward the total.
	 */
	public static class DefaultCursorCacheManager <T> implements ICursorCacheManager<T> {
		private WeakHashMap<Object, Integer> cachingOriginators = new WeakHashMap<Object, Integer> ();
		
		private int mMinSize = 30;
		private float mExtra = 2.f;
		private CacheHashMap<Integer, T> mCache;

		
		public DefaultCursorCacheManager() {
			super();
			mCache = new CacheHashMap<Integer, T>(mMinSize);
		}
		
		public DefaultCursorCacheManager(int defaultSize, float extraSpace) {
			super();
			// For example (20, 1.5f) starts the cache at 30 and keeps 20 and 1.5 as minimum and
			// factor, while (0, 0.5f) creates it with 0 but leaves the defaults 30 and 2 in place.
			mCache = new CacheHashMap<Integer, T>( (int) (defaultSize * extraSpace) );
			mMinSize = (defaultSize>0) ? defaultSize : mMinSize;
			mExtra = (extraSpace>1.f) ?  extraSpace : mExtra;
		}
		
		
		public void clear() {
			mCache.clear();
		}

		public void put(Integer key, T o) {
		mCache.put(key, o);
		}
		
		public T get(int key) {
			return mCache.get(key);
		}
		
		public int getSize() {
			return mCache.size();
		}
		
		public void hintCacheSize(Object originator, int visibleChildrenCount) {
			// A repeated originator replaces its earlier hint rather than adding to it.
			cachingOriginators.put(originator, visibleChildrenCount);
		
			// collect hint
			int visCnt = 0;
			for ( Integer count : cachingOriginators.values() ) {
				visCnt+= count;
			}
			
			// Example: hints of 10 and 5 sum to 15, which is raised to the minimum 30 and then
			// doubled by the default factor to a size of 60.
			if (visCnt < mMinSize ) visCnt = mMinSize;
			mCache.reSize( (int) (visCnt * mExtra )); // make a little bit bigger cache...
		}
	}

	
	public ObservableContentResolverCollection(@Nullable Cursor cursor) {
		mCursor = cursor;
		// TODO Use cache manager to decide globally how much to cache!
		mCacheManager = new DefaultCursorCacheManager<T>();
		
		// rigister cursor dataset changed...
		if (null != mCursor) { 
			mCursor.registerDataSetObserver(mCursorDataSetObserver);
			mCursorDataSetObserver.onChanged();
		}
	}
	
	public void setCursor(@Nullable final Cursor cursor) {
		// Passing the same cursor does nothing, so there is no duplicate registration or spurious
		// Reset; the old cursor is unregistered but not closed.
		if (this.mCursor != cursor) {
			if (null != mCursor) { 
				mCursor.unregisterDataSetObserver(mCursorDataSetObserver);
			}
			mCursor = cursor;
			if (null != mCursor) { 
				mCursor.registerDataSetObserver(mCursorDataSetObserver);
			}
			
			// Runs even when the new cursor is null, dropping size to 0 and telling observers to
			// reset.
			mCursorDataSetObserver.onChanged(); // notify datasetinvalid
		}
	}
	
	public Cursor getCursor() {
		return this.mCursor; 
	}
	

	@Override
	public int size() {
		return mCursorRowsCount;
	}

	@NonNull
	public abstract T getItem();
	
	public void onLoad(int position) {

	}
	
	/**
	 * request requerying of the Cursor data.
	 */
	public void requery() {
		if (null != mCursor) {
			// requery makes the cursor notify its registered observers, which leads to onChanged;
			// with no cursor, onChanged is called directly so observers still get a Reset.
			mCursor.requery();
		} else {
			mCursorDataSetObserver.onChanged(); // notify checkCursor dirty
		}
	}
	
	protected void reInitCacheCursorRowCount() {
		this.mCacheManager.clear();
		mCursorRowsCount = (mCursor==null) ? 0 : mCursor.getCount();
	}
	
	@Override
	protected void finalize() throws Throwable {
		// un-register all observers to destroyed Collections on Cursor...
		try {
			mCursorRowsCount = 0;
			if (null != mCursor) {
				mCursor.unregisterDataSetObserver(mCursorDataSetObserver);
				if (!mCursor.isClosed()) mCursor.close();
				mCursor = null;
			}
		} catch (Exception e) {
			// just catch the finalize close exception and ignore it! 
		} finally {
			super.finalize();
		}
	}

	/**
	 * The cacheManager takes this hintAboutTheParent.
	 * E.g. The hint allows to adjust the cache to enough caching of content items needed by the children.
	 */
	@Override
	public void setVisibleChildrenCount(Object hintAboutTheParent, int visibleChildrenCount) {
		this.mCacheManager.hintCacheSize(hintAboutTheParent, visibleChildrenCount);
	}

	@Override @Nullable
	public T getItem(int position) {
		// Bounds are checked against the cursor's live count, not the stored row count; an
		// out-of-range position or a missing cursor yields null.
		if ( (null != getCursor()) && (position >= 0) && (position<getCursor().getCount()) ){
			getCursor().moveToPosition(position);
			return getItem();
		} 
		
		return null;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public T remove(int position) {
		throw new RuntimeException("Removing items isn't supported for a contentResolver");
	}

	@Override
	public void add(T element, int position) {
		throw new RuntimeException("Adding items isn't supported for a contentResolver");
	}
	
	
}
