package com.obravia.android.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Applies typeface to textviews via a string span instance.
 */
public class TypefaceSpan extends MetricAffectingSpan
{
	private Typeface mTypeface;

	public TypefaceSpan(Typeface typeface)
	{
		this.mTypeface = typeface;
	}

	public TypefaceSpan(@NonNull Context context, @NonNull String typefacePath)
	{
		this(TypefaceUtil.load(context, typefacePath));
	}

	@Override
	public void updateMeasureState(TextPaint paint)
	{
		paint.setTypeface(mTypeface);
		paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp)
	{
		tp.setTypeface(mTypeface);
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	/**
	 * Returns an span instance with the requested typeface applied against string.
	 * @param typeface
	 * @param string
	 * @return
	 */
	public static SpannableString apply(@NonNull Typeface typeface, @NonNull String string)
	{
		TypefaceSpan reference = new TypefaceSpan(typeface);
		SpannableString output = new SpannableString(string);

		output.setSpan(reference, 0, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return output;
	}

	/**
	 * Returns an span instance with the requested typeface applied against string identified by stringResourceId.
	 * @param context
	 * @param typeface
	 * @param stringResourceId
	 * @return
	 */
	public static SpannableString apply(@NonNull Context context, @NonNull Typeface typeface, int stringResourceId)
	{
		return apply(typeface, context.getString(stringResourceId));
	}

	/**
	 * Returns an span instance with the typeface at typefacePath applied against string.
	 * @param context
	 * @param typefacePath
	 * @param string
	 * @return
	 */
	public static SpannableString apply(@NonNull Context context, String typefacePath, String string)
	{
		return apply(TypefaceUtil.load(context, typefacePath), string);
	}

	/**
	 * Returns an span instance with the requested typeface applied against string identified by stringResourceId.
	 * @param context
	 * @param typefacePath
	 * @param stringResourceId
	 * @return
	 */
	public static SpannableString apply(@NonNull Context context, String typefacePath, int stringResourceId)
	{
		return apply(TypefaceUtil.load(context, typefacePath), context.getString(stringResourceId));
	}
}
