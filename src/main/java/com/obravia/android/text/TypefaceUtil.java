/*
 * Loads typefaces from app assets through a shared ten-entry LRU cache keyed by asset path, then
 * applies them to a TextView or to the TextView children of a pager title strip.
 */
package com.obravia.android.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerTitleStrip;
import android.view.View;
import android.widget.TextView;

public class TypefaceUtil
{
	/**
	 * Holds at most ten typefaces, evicting the least recently used path first.
	 */
	private static final LruCache<String, Typeface> mTypefaceCache = new LruCache<>(10);
	private static final Object mTypefaceLock = new Object();

	/**
	 * Loads the requested typeface and adds it to the cache if not present.
	 * @param context
	 * @param typefacePath
	 * @return
	 */
	@Nullable
	public static Typeface load(@NonNull Context context, @NonNull String typefacePath)
	{
		Typeface typeface;

		// The lookup and the insert share one lock, so two concurrent callers can't both create
		// the same typeface.
		synchronized (mTypefaceLock)
		{
			typeface = mTypefaceCache.get(typefacePath);

			if (typeface == null)
			{
				// If loading fails, the exception is swallowed, nothing is cached and null is
				// returned, so a later call tries again.
				try
				{
					typeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
					mTypefaceCache.put(typefacePath, typeface);
				}
				catch (Exception e) { }
			}
		}

		return typeface;
	}

	/**
	 * Applies typeface to the supplied text view.
	 * @param textView
	 * @param typefacePath
	 */
	public static void apply(@NonNull TextView textView, @NonNull String typefacePath)
	{
		textView.setTypeface(load(textView.getContext(), typefacePath));
	}

	public static void apply(@NonNull PagerTitleStrip pagerTitleStrip, @NonNull String typefacePath)
	{
		// Loaded once, then set on each TextView child; other children are left unchanged.
		Typeface typeface = load(pagerTitleStrip.getContext(), typefacePath);

		for (int i = 0, total = pagerTitleStrip.getChildCount(); i < total; i++)
		{
			View view = pagerTitleStrip.getChildAt(i);

			if (view instanceof TextView)
			{
				((TextView) view).setTypeface(typeface);
			}
		}
	}
}
