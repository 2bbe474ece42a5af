package com.obravia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

/**
 * {@link FragmentStatePagerAdapter} with opt-in fragment instance caching
 *
 */
abstract public class ObraviaFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private Boolean mIsCacheEnabled = false;
	private SparseArray<Fragment> mFragmentCache = null;

	public ObraviaFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Sets the caching behavior of this adapter. Once caching is turned off,
	 * all cached entries are removed.
	 *
	 * @param toCacheOrNotToCache  If true, caching will be turned on
	 */
	public void setCachingEnabled(Boolean toCacheOrNotToCache) {
		mIsCacheEnabled = toCacheOrNotToCache;

		// removing cached entries
		if (!toCacheOrNotToCache) {
			mFragmentCache = null;
		}
	}

	/**
	 * Returns the current caching behavior
	 *
	 * @return  caching behavior
	 */
	public Boolean isCachingEnabled() {
		return mIsCacheEnabled;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment result = null;

		if (position < getCount()) {
			if (mFragmentCache == null)
				mFragmentCache = new SparseArray<Fragment>(getCount());
			result = mFragmentCache.get(position);

			// not cached yet: create it and cache it if caching is on
			if (result == null) {
				result = getItemNotCached(position);

				if (isCachingEnabled())
					mFragmentCache.put(position, result);
			}
		}

		return result;
	}

	/**
	 * Returns the Fragment for the given position WITHOUT checking/adding to the cache
	 * (= reusing or creating a new Fragment instance)
	 *
	 * @param position  The position
	 *
	 * @return  fragment instance
	 */
	abstract public Fragment getItemNotCached(int position);
}
