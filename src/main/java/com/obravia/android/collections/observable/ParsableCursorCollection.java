/*
 * Presents Cursor rows as a read-only observable collection of parsed items: the repository turns
 * each row into an entity and the parse proxy turns that into the exposed type. A DataSetObserver
 * registered on the cursor is the single refresh path, reached from the constructor, setCursor,
 * requery and cursor changes; it clears the per-position cache, rereads the row count and sends a
 * Reset event. getItem checks that cache before touching the cursor, so parsed items are kept
 * until the next change. The collection takes over the cursor and closes it when finalized.
 */
package com.obravia.android.collections.observable;

import android.database.Cursor;
import android.database.DataSetObserver;

import com.obravia.android.bindable.adapters.IParseProxy;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

import java.util.List;
import java.util.WeakHashMap;

public class ParsableCursorCollection<T extends BaseEntity, U> extends ObservableCollection<U> {
	protected Cursor mCursor;
	protected int mCursorRowsCount;
	protected ICursorCacheManager<U> mCacheManager;
	protected final BaseRepository<T> mRepository;

	/**
	 * The DataSetObverser listening to changes on the Cursor and reinit cache
	 */
	protected final DataSetObserver mCursorDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clearing the cache before notifying means observers that re-read items get freshly
			// parsed ones for the new data.
			ParsableCursorCollection.this.reInitCacheCursorRowCount();

			CollectionChangedEventArg e = new CollectionChangedEventArg(CollectionChangedEventArg.Action.Reset, (List<Object>) null);
			ParsableCursorCollection.this.notifyCollectionChanged(e);
		}
	};
	
	private IParseProxy<T, U> mParser;

	public interface ICursorCacheManager<E> {
		void clear();

		void put(Integer key, E o);

		E get(int key);

		int getSize();

		void hintCacheSize(Object originator, int visibleChildrenCount);
		
	}

	/**
	 * Keys hold originators weakly, so hints from collected originators drop out of the total at
	 * the next hint.
	 */
	public static class DefaultCursorCacheManager <U> implements ICursorCacheManager<U> {
		private WeakHashMap<Object, Integer> cachingOriginators = new WeakHashMap<Object, Integer> ();
		
		private int mMinSize = 30;
		private float mExtra = 2.f;
		private CacheModelHashMap<Integer, U> mCache;

		public DefaultCursorCacheManager() {
			super();			
			mCache = new CacheModelHashMap<Integer, U>(mMinSize);
		}
		
		public DefaultCursorCacheManager(int defaultSize, float extraSpace) {
			super();			
			mCache = new CacheModelHashMap<Integer, U>( (int) (defaultSize * extraSpace) );
			mMinSize = (defaultSize>0) ? defaultSize : mMinSize;
			// A non-positive size or a factor not above 1 falls back to the defaults 30 and 2,
			// though the initial cache is still created from the raw product.
			mExtra = (extraSpace>1.f) ?  extraSpace : mExtra;
		}
		
		
		@Override
		public void clear() {
			mCache.clear();
		}

		@Override
		public void put(Integer key, U o) {
		mCache.put(key, o);
		}
		
		@Override
		public U get(int key) {
			return mCache.get(key);
		}
		
		@Override
		public int getSize() {
			return mCache.size();
		}
		
		@Override
		public void hintCacheSize(Object originator, int visibleChildrenCount) {
			cachingOriginators.put(originator, visibleChildrenCount);
		
			// collect hint
			int visCnt = 0;
			for ( Integer count : cachingOriginators.values() ) {
				visCnt+= count;
			}
			
			if (visCnt < mMinSize ) visCnt = mMinSize;
			// Example: hints of 10 and 5 give 15, which is raised to the minimum 30 and multiplied
			// by 2 into 60.
			mCache.reSize( (int) (visCnt * mExtra )); // make a little bit bigger cache...
		}
	}

	
	public ParsableCursorCollection(BaseRepository<T> repository, IParseProxy<T, U> parser) {
		// With no cursor nothing is registered; size stays 0 and getItem returns null until
		// setCursor supplies one.
		this(repository, null, parser);
	}
	
	public ParsableCursorCollection(BaseRepository<T> repository, Cursor cursor, IParseProxy<T, U> parser) {
		mParser = parser;
		mRepository = repository;
		mCursor = cursor;
		// TODO Use cache manager to decide globally how much to cache!
		mCacheManager = new DefaultCursorCacheManager<U>();
		
		// rigister cursor dataset changed...
		if (null != mCursor) { 
			mCursor.registerDataSetObserver(mCursorDataSetObserver);
			mCursorDataSetObserver.onChanged();
		}
	}
	
	public void setCursor(Cursor cursor) {
		if (this.mCursor != cursor) {
			if (null != mCursor) { 
				mCursor.unregisterDataSetObserver(mCursorDataSetObserver);
			}
			mCursor = cursor;
			if (null != mCursor) { 
				mCursor.registerDataSetObserver(mCursorDataSetObserver);
			}
			
			// Fires even when switching to null, so observers reset to an empty collection; the
			// previous cursor is unregistered but left open.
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

	
	public void onLoad(int position) {

	}
	
	/**
	 * request requerying of the Cursor data.
	 */
	public void requery() {
		if (null != mCursor) {
			// requery makes the cursor notify its registered observers, which reaches onChanged
			// and resets cache and count.
			mCursor.requery();
		} else {
			mCursorDataSetObserver.onChanged(); // notify checkCursor dirty
		}
	}
	
	protected void reInitCacheCursorRowCount() {
		this.mCacheManager.clear();
		// A missing cursor counts as zero rows rather than failing.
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
	
	@Override
	public U getItem(int position) {
		U item = null;
		
		if (mCursor == null) {
			return null;
		}
		
		// Positions are the cache keys; a null from the cache counts as a miss, so a parser that
		// returns null is called again on every access.
		item = mCacheManager.get(position);
		if (item == null) {
			mCursor.moveToPosition(position);
			// The cursor must sit on the row before createEntity, since the repository reads
			// whatever row is current.
			item = mParser.onParse(position, createEntity());
			mCacheManager.put(position, item);
		}
		
		return item;
	}
	

	protected T createEntity() {
		return mRepository.getObjectFromCursor(mCursor);
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public U remove(int position) {
		throw new RuntimeException("Can't remove items from a cursorCollection");
	}

	@Override
	public void add(U element, int position) {
		throw new RuntimeException("Can't add items to a cursorCollection");
	}
	
}
