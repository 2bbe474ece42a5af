package com.obravia.android.orm.collections;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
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
        if (mCursor != cursor) {
            if (mCursor != null)
                mCursor.unregisterDataSetObserver(mCursorDataSetObserver);
            mCursor = cursor;
            if (mCursor != null)
                mCursor.registerDataSetObserver(mCursorDataSetObserver);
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
                int lastPosition = c.getPosition();
                if (c.moveToFirst()) {
                    do {
                        String key = c.getString(keyColumn);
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
                return (getCursor() != null && mPosition < getCursor().getCount() - 1);
            }

            @Nullable
            @Override
            public T next() {
                Cursor cursor = getCursor();
                return cursor != null ? getItem(++mPosition) : null;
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

    static class CollectionChangedEventArg {
        private Action mAction = Action.Reset;
        private List<?> mNewItems = null;
        private List<?> mOldItems = null;
        private int mNewStartingIndex = -1;
        private int mOldStartingIndex = -1;

        /**
         * c'tor for {@code Action.Reset}
         * <p>CTOR</p>
         *
         * @param action Action.Reset
         */
        public CollectionChangedEventArg(Action action) {
            if (action != Action.Reset)
                throw new IllegalArgumentException("ctor is for Action.Reset only");
            initAdd(action, null, -1);
        }

        /**
         * c'tor for single item changed
         * <p>CTOR</p>
         *
         * @param action      Action.Add or Action.Remove or Action.Reset (with changedItems=null)
         * @param changedItem used for Action.Add or Action.Remove.
         *                    Must be null for Action.Reset action
         */
        public CollectionChangedEventArg(Action action, Object changedItem) {
            if (action == Action.Add || action == Action.Remove || action == Action.Reset) {
                if (action != Action.Reset) {
                    List<Object> items = Arrays.asList(changedItem);
                    initAddOrRemove(action, items, -1);
                } else {
                    if (changedItem != null)
                        throw new IllegalArgumentException("Action.Reset item must be null");
                    initAdd(action, null, -1);
                }
            } else
                throw new IllegalArgumentException("ctor is for Action.Add or Action.Remove or Action.Reset only");
        }

        /**
         * c'tor for single item moved
         * <p>CTOR</p>
         *
         * @param action       Action.Move
         * @param changedItem  used for Action.Move
         * @param index        new Index of the item
         * @param oldIndex     old Index of the item
         * @throws IllegalArgumentException if action is not Action.Move or index is negative
         */
        public CollectionChangedEventArg(Action action, Object changedItem, int index, int oldIndex) {
            if (action == Action.Move) {
                if (index >= 0) {
                    List<Object> items = Arrays.asList(changedItem);
                    initMoveOrReplace(action, items, items, index, oldIndex);
                } else
                    throw new IllegalArgumentException("index can't be negative");
            } else
                throw new IllegalArgumentException("ctor is for Action.Move only");
        }

        /**
         * c'tor for Action.Replace of a single item
         * <p>CTOR</p>
         *
         * @param action      Action.Replace
         * @param newItem     changedItem that replaces the changedOldItem
         * @param changedOldItem changedItem to be replaced
         */
        public CollectionChangedEventArg(Action action, Object newItem, Object changedOldItem) {
            if (action == Action.Replace)
                initMoveOrReplace(action, Arrays.asList(newItem), Arrays.asList(changedOldItem), -1, -1);
            else
                throw new IllegalArgumentException("ctor is for Action.Replace only");
        }

        /**
         * c'tor for Action.Replace of a single item with known index
         * <p>CTOR</p>
         *
         * @param action      Action.Replace
         * @param newItem     changedItem that replaces the changedOldItem
         * @param changedOldItem changedItem to be replaced
         * @param index       the index of the changedItem that replaces the changedOldItem
         */
        public CollectionChangedEventArg(Action action, Object newItem, Object changedOldItem, int index) {
            if (action == Action.Replace)
                initMoveOrReplace(action, Arrays.asList(newItem), Arrays.asList(changedOldItem), index, index);
            else
                throw new IllegalArgumentException("ctor is for Action.Replace only");
        }

        /**
         * c'tor for multi-items
         * <p>CTOR</p>
         *
         * @param action       Action.Add or Action.Remove or Action.Reset
         * @param changedItems the items linked to the action; must be null for Action.Reset
         */
        public CollectionChangedEventArg(Action action, List<?> changedItems) {
            if (action == Action.Add || action == Action.Remove || action == Action.Reset) {
                if (action == Action.Reset) {
                    if (changedItems != null)
                        throw new IllegalArgumentException("Action.Reset changes must be null");
                    initAdd(action, null, -1);
                } else {
                    if (changedItems != null)
                        initAddOrRemove(action, changedItems, -1);
                    else
                        throw new IllegalArgumentException("changes");
                }
            } else
                throw new IllegalArgumentException("ctor is for Action.Add or Action.Remove or Action.Reset only");
        }

        /**
         * c'tor for multi-items with known index position
         * <p>CTOR</p>
         *
         * @param action        Action.Add or Action.Remove or Action.Reset
         * @param changedItems  the item(s) linked to the action
         * @param startingIndex the starting-index of the changedItems
         */
        public CollectionChangedEventArg(Action action, List<?> changedItems, int startingIndex) {
            if (action == Action.Add || action == Action.Remove || action == Action.Reset) {
                if (action == Action.Reset) {
                    if (changedItems != null)
                        throw new IllegalArgumentException("Action.Reset changes must be null");
                    else if (startingIndex != -1)
                        throw new IllegalArgumentException("Action.Reset requires index = -1");
                    initAdd(action, null, -1);
                } else {
                    if (changedItems != null) {
                        if (startingIndex >= -1)
                            initAddOrRemove(action, changedItems, startingIndex);
                        else
                            throw new IllegalArgumentException("startindex must be not negative");
                    } else
                        throw new IllegalArgumentException("changes");
                }
            } else
                throw new IllegalArgumentException("ctor is for Action.Add or Action.Remove or Action.Reset only");
        }

        /**
         * c'tor for items moved
         * <p>CTOR</p>
         *
         * @param action        Action.Move
         * @param changedItems  used for Action.Move
         * @param newIndex      new Index of the items
         * @param oldStartIndex old Index of the items
         * @throws IllegalArgumentException if action is not Action.Move or index is negative
         */
        public CollectionChangedEventArg(Action action, List<?> changedItems, int newIndex, int oldStartIndex) {
            if (action == Action.Move) {
                if (newIndex >= 0) {
                    initMoveOrReplace(action, changedItems, changedItems, newIndex, oldStartIndex);
                } else
                    throw new IllegalArgumentException("index can't be negative");
            } else
                throw new IllegalArgumentException("ctor is for Action.Move only");
        }

        /**
         * c'tor for Action.Replace changedItems
         * <p>CTOR</p>
         *
         * @param action        Action.Replace
         * @param newItem       changedItems that replaces the changedOldItem
         * @param changedOldItem changedItems to be replaced
         */
        public CollectionChangedEventArg(Action action, List<?> newItem, List<?> changedOldItem) {
            if (action == Action.Replace) {
                if (newItem != null)
                    if (changedOldItem != null)
                        initMoveOrReplace(action, newItem, changedOldItem, -1, -1);
                    else
                        throw new IllegalArgumentException("oldItems");
                else
                    throw new IllegalArgumentException("newItems");
            } else
                throw new IllegalArgumentException("ctor is for Action.Replace only");
        }

        /**
         * c'tor for Action.Replace changedItems with known index
         * <p>CTOR</p>
         *
         * @param action        Action.Replace
         * @param newItem       changedItems that replaces the changedOldItem
         * @param changedOldItem changedItems to be replaced
         * @param startIndex    index used as new and old starting index
         */
        public CollectionChangedEventArg(Action action, List<?> newItem, List<?> changedOldItem, int startIndex) {
            if (action == Action.Replace) {
                if (newItem != null)
                    if (changedOldItem != null)
                        initMoveOrReplace(action, newItem, changedOldItem, startIndex, startIndex);
                    else
                        throw new IllegalArgumentException("oldItems");
                else
                    throw new IllegalArgumentException("newItems");
            } else
                throw new IllegalArgumentException("ctor is for Action.Replace only");
        }

        public Action getAction() {
            return mAction;
        }

        public List<?> getNewItems() {
            return mNewItems;
        }

        public List<?> getOldItems() {
            return mOldItems;
        }

        public int getNewStartingIndex() {
            return mNewStartingIndex;
        }

        public int getOldStartingIndex() {
            return mOldStartingIndex;
        }

        /**
         * Initialize the <c>CollectionChangedEventArgs</c> for Action-Adds
         *
         * @param action        Action
         * @param newItems      items
         * @param startingIndex new-Index
         */
        private void initAdd(Action action, List<?> newItems, int startingIndex) {
            mAction = action;
            mNewItems = null;
            if (newItems != null) {
                List<Object> list = new ArrayList<Object>();
                list.addAll(newItems);
                list = Collections.unmodifiableList(list);
                mNewItems = list;
            }
            mNewStartingIndex = startingIndex;
        }

        private void initAddOrRemove(Action action, List<?> changedItems, int startingIndex) {
            if (action == Action.Add)
                initAdd(action, changedItems, startingIndex);
            else if (action == Action.Remove)
                initRemove(action, changedItems, startingIndex);
        }

        private void initRemove(Action action, List<?> oldItems, int oldStartingIndex) {
            mAction = action;
            mOldItems = null;
            if (oldItems != null) {
                List<Object> list = new ArrayList<Object>();
                list.addAll(oldItems);
                list = Collections.unmodifiableList(list);
                mOldItems = list;
            }
            mOldStartingIndex = oldStartingIndex;
        }

        private void initMoveOrReplace(Action action, List<?> newItems, List<?> oldItems,
                                       int startingIndex, int oldStartingIndex) {
            initAdd(action, newItems, startingIndex);
            initRemove(action, oldItems, oldStartingIndex);
        }

        public enum Action {
            /**
             * One or more items were added to the collection.
             */
            Add,
            /**
             * One or more items were removed from the collection.
             */
            Remove,
            /**
             * One or more items replaced the existing item(s)
             * in the collection.
             */
            Replace,
            /**
             * One or more items were moved within the collection.
             */
            Move,
            /**
             * Completely different content of the collection
             */
            Reset,
        }

    }

    /**
     * Cache map with a hinted size; once more keys were put than the cache size,
     * the oldest keys whose value is null are dropped from the key list and the map.
     * {@link #size()} reports the hinted cache size.
     */
    static class CacheHashMap<K, V> extends HashMap<K, V> {
        private static final long serialVersionUID = 1L;
        private ArrayList<K> keyList = new ArrayList<K>();
        private int mCacheSize;

        public CacheHashMap(int cacheSize) {
            mCacheSize = cacheSize;
        }

        @Override
        public synchronized V put(K key, V value) {
            // does it exceed the runtime-cache size?
            int oversize = keyList.size() - mCacheSize;
            if (oversize > 0) {
                ArrayList<Integer> pendingRemove = new ArrayList<Integer>(oversize);
                for (int i = 0; i < oversize; i++) {
                    // check each of the oldest keys for a missing value
                    V rVal = get(keyList.get(i));
                    if (rVal == null) {
                        // mark the key for removal
                        pendingRemove.add(i);
                    }

                }
                for (int i = 0; i < pendingRemove.size(); i++) {
                    // for each removable-key; earlier removals shift the indices
                    K removed;
                    removed = keyList.remove((int) (pendingRemove.get(i) - i));
                    remove(removed);
                }
            }
            keyList.add(key);

            return super.put(key, value);
        }

        public void reSize(int newSize) {
            mCacheSize = newSize;
        }

        @Override
        public int size() {
            return mCacheSize;
        }
    }

    public static class DefaultCursorCacheManager<T extends BaseEntity> implements CursorCollection.ICursorCacheManager<T> {
        private WeakHashMap<Object, Integer> cachingOriginators = new WeakHashMap<Object, Integer>();
        private int mMinSize = 30;
        private float mExtra = 2;
        private CacheHashMap<Integer, T> mCache;

        public DefaultCursorCacheManager() {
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
            cachingOriginators.put(originator, total);
            int size = 0;
            for (Integer t : cachingOriginators.values()) {
                size += t;
            }
            if (size < mMinSize) {
                size = mMinSize;
            }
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
