package com.obravia.android.collections.observable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cache map with a hinted size; once more keys were put than the cache size,
 * the oldest keys whose value is null are dropped from the key list and the map.
 * {@link #size()} reports the hinted cache size.
 */
public class CacheHashMap<K, V> extends HashMap<K, V> {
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
                if (get(keyList.get(i)) == null) {
                    // mark the key for removal
                    pendingRemove.add(i);
                }

            }
            for (int i = 0; i < pendingRemove.size(); i++) {
                // for each removable-key; earlier removals shift the indices
                K removed = keyList.remove(pendingRemove.get(i) - i);
                remove(removed);
            }
        }
        keyList.remove(key); // a key put again moves to the newest end, once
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
