package com.obravia.android.collections.observable;

/**
 * The {@link CacheHashMap} that keeps the parsed models of a {@link ParsableCursorCollection}.
 */
public class CacheModelHashMap<K, V> extends CacheHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public CacheModelHashMap(int cacheSize) {
		super(cacheSize);
	}
}
