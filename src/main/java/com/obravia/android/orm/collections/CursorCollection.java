package com.obravia.android.orm.collections;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.collections.observable.CacheHashMap;
import com.obravia.android.collections.observable.CollectionChangedEventArg;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A collection of entities backed by a <c>Cursor</c>.
 * Entities created from cursor rows are cached by row position.
 * <br></br>
 * In case of a <c>CursorCollection</c> backed by a sqlite database,
 * note that the query is executed again on each <c>Cursor#requery()</c>.
 *
 * @param <T> the type that is contained in the collection
 */
@SuppressWarnings("unused")
public class CursorCollection<T extends BaseEntity> implements Iterable<T> {
    private static final String TAG = "obravia_cursorcollection";
    protected final BaseRepository<T> mRepository;
    protected final DataSetObserver mCursorDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // initializingCache
            reInitCacheCursorRowCount();
            // A Reset event with no item list tells listeners to reload everything, because the
            // cache was just cleared.
            CollectionChangedEventArg e = new CollectionChangedEventArg(CollectionChangedEventArg.Action.Reset, (List<?>) null);

            // raise collectionChanged
            notifyCollectionChanged(e);
        }
    };
    protected int mCursorRowsCount;
    protected Cursor mCursor;
    protected ICursorCacheManager<T> mCacheManager;

    public CursorCollection(BaseRepository<T> repository) {
        this(repository, null);
    }

    public CursorCollection(BaseRepository<T> repository, Cursor cursor) {
        mRepository = repository;
        mCursor = cursor;
        mCacheManager = new DefaultCursorCacheManager<T>();

        if (cursor != null) {
            // Registering first lets later requery() calls reach the observer; the direct
            // onChanged() call is still needed because registering does not fire it, so the row
            // count would otherwise stay 0.
            cursor.registerDataSetObserver(mCursorDataSetObserver);
            // initialize the collection!
            mCursorDataSetObserver.onChanged();
        }
    }

    /**
     * sets the backing cursor of the collection.
     * The observer is moved from the old Cursor to the new one
     * and cached data is cleared
     *
     * @param cursor cursor to be set as backing
     */
    public void setCursor(Cursor cursor) {
        // Setting the same cursor again is a no-op and keeps the cache. A replaced cursor is
        // unregistered but not closed.
        if (mCursor != cursor) {
            if (mCursor != null)
                mCursor.unregisterDataSetObserver(mCursorDataSetObserver);
            mCursor = cursor;
            if (mCursor != null)
                mCursor.registerDataSetObserver(mCursorDataSetObserver);
            // This runs even when the new cursor is null, so size() becomes 0.
            mCursorDataSetObserver.onChanged();
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * returns the entity at the given index, taken from the cache
     * or created from the cursor row.
     *
     * @param index The index of the entity to get.
     * @return the item at the given index or <c>NULL</c> if there is no cursor
     */
    @Nullable
    public T getItem(int index) {

        T objEntity = null;
        if (mCursor != null) {
            // is the element a member of the cache?
            objEntity = mCacheManager.get(index);

            // A null cache entry counts as a miss, so a null entity is created again on every
            // call. Cache hits never move the cursor.
            if (objEntity == null) {
                // get the object from the cursor row
                mCursor.moveToPosition(index);
                objEntity = createEntity();
                // push the object to the cache
                mCacheManager.put(index, objEntity);
            }
        }
        return objEntity;

    }

    /**
     * the number of entities within the collection
     *
     * @return number of items the collection holds
     */
    public int size() {
        return mCursorRowsCount;
    }

    /**
     * Hook for sub-classes; does nothing by default.
     *
     * @param index the item that was just loaded to memory
     *
     */
    public void onLoad(int index) {

    }

    /**
     * Re-queries the Cursor.
     */
    public void requery() {
        // Without a cursor this still clears the cache and raises a Reset event.
        if (mCursor != null)
            mCursor.requery();
        else
            mCursorDataSetObserver.onChanged();
    }

    /**
     * Resets the cache and the cursor-row-count
     */
    protected void reInitCacheCursorRowCount() {
        // reset the cache
        mCacheManager.clear();

        // size() returns this count as it was at the last reset, not the live cursor count.
        mCursorRowsCount = mCursor == null ? 0 : mCursor.getCount();
    }


    /**
     * Creates an entity-object using the current cursor row
     *
     * @return entity object generated on the current row
     */
    protected T createEntity() {
        return this.mRepository.getObjectFromCursor(mCursor);
    }

    @Override
    protected void finalize() throws Throwable {
        // Exceptions are swallowed so super.finalize() always runs. A cursor still open when the
        // collection is collected gets closed here.
        try {
            // reset the row count
            mCursorRowsCount = 0;

            if (mCursor != null) {
                // unregister and close Cursor
                mCursor.unregisterDataSetObserver(mCursorDataSetObserver);
                if (!mCursor.isClosed()) {
                    mCursor.close();
                }
                mCursor = null;
            }

        } catch (Exception ignored) {

        } finally {
            super.finalize();
        }
    }

    public void setVisibleChildrenCount(Object setter, int total) {
        mCacheManager.hintCacheSize(setter, total);
    }

    public boolean isNull() {
        return false;
    }

    public boolean contains(@NonNull T item) {
        if (getCursor() != null) {
            int keyColumn = getCursor().getColumnIndex("_id");
            if (keyColumn >= 0) {
                Cursor c = getCursor();
                // The caller's position, possibly -1 (before the first row), is restored on both
                // exit paths.
                int lastPosition = c.getPosition();
                if (c.moveToFirst()) {
                    do {
                        String key = c.getString(keyColumn);
                        // The entity id is compared to the "_id" column read as a string, row by
                        // row from the first row.
                        if (item.getId().equals(key)) {
                            c.moveToPosition(lastPosition);
                            return true;
                        }
                    }
                    while (c.moveToNext());
                }
                c.moveToPosition(lastPosition);
            }
        }
        return false;
    }

    public void clear() {

    }

    /**
     * This leaves the observer registered and the cached row count unchanged.
     */
    public void close() {
        final Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int mPosition = -1; // its own: getItem() moves the cursor

            @Override
            public boolean hasNext() {
                // This uses the live cursor count, not the count cached by the last reset.
                return (getCursor() != null && mPosition < getCursor().getCount() - 1);
            }

            @Nullable
            @Override
            public T next() {
                // With no cursor this returns null instead of throwing NoSuchElementException.
                return getCursor() != null ? getItem(++mPosition) : null;
            }

            @Override
            public void remove() {

            }
        };
    }

    public void notifyCollectionChanged(CollectionChangedEventArg args) {

    }

    public void notifyCollectionChanged(CollectionChangedEventArg args, Collection<Object> initiators) {

    }

    public static class DefaultCursorCacheManager<T extends BaseEntity> implements CursorCollection.ICursorCacheManager<T> {
        private WeakHashMap<Object, Integer> cachingOriginators = new WeakHashMap<Object, Integer>();
        private int mMinSize = 30;
        private float mExtra = 2;
        private CacheHashMap<Integer, T> mCache;

        public DefaultCursorCacheManager() {
            // The initial capacity is 30, not 30 times the factor of 2.
            mCache = new CacheHashMap<Integer, T>(mMinSize); // INITIALIZE the local-cache
        }

        /**
         * CTOR
         *
         * @param minCacheSize minimal cache size
         * @param extendFactor the factor applied to the hinted size
         */
        public DefaultCursorCacheManager(int minCacheSize, float extendFactor) {
            // INITIALIZE the local-cache
            mCache = new CacheHashMap<Integer, T>((int) (minCacheSize * extendFactor));
            // The capacity above uses the raw arguments, so the defaults (30, 2) only replace a
            // non-positive minimum or a factor of at most 1 for later hints.
            mMinSize = minCacheSize <= 0 ? mMinSize : minCacheSize;
            mExtra = extendFactor > 1 ? extendFactor : mExtra;
        }

        @Override
        public void clear() {
            mCache.clear();
        }

        @Override
        public void put(Integer index, T item) {
            mCache.put(index, item);
        }

        @Override
        public T get(int index) {
            return mCache.get(index);
        }

        @Override
        public int getSize() {
            return mCache.size();
        }

        @Override
        public void hintCacheSize(Object originator, int total) {
            // Keys are weak, so an originator that is garbage-collected stops counting. A repeated
            // hint from the same originator replaces its earlier total.
            cachingOriginators.put(originator, total);
            int size = 0;
            for (Integer t : cachingOriginators.values()) {
                size += t;
            }
            if (size < mMinSize) {
                size = mMinSize;
            }
            // For example, hints of 10 and 15 sum to 25, which is raised to 30, giving 60. Hints
            // of 40 and 25 give 65 × 2 = 130.
            mCache.reSize((int) (size * mExtra));
        }
    }

    /**
     * The <c>ICursorCacheManager</c> interface is an abstraction for cache classes
     * that manage the objects inside the <c>CursorCollection</c>.
     * <p/>
     * <c>CursorCollection</c> calls <c>hintCacheSize</c> from
     * <c>setVisibleChildrenCount</c>.
     *
     * @param <ElType> the type of the cached items
     */
    public interface ICursorCacheManager<ElType> {
        /**
         * Hints the cache-manager about the number of items an originator needs.
         *
         * @param originator the object requesting the cache size
         * @param total      the number of items the originator needs
         */
        void hintCacheSize(Object originator, int total);

        /**
         * determines the size of the cache
         *
         * @return the size of the cache
         */
        int getSize();


        void clear();

        void put(Integer position, ElType item);
        ElType get(int position);
    }
}
