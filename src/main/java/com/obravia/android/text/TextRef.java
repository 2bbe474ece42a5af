package com.obravia.android.text;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * A convenience class used to manage disambiguous strings.
 */
public class TextRef
{
	/**
	 * The reference type to use.
	 */
	private TextRefType mRefType;

	/**
	 * The raw string.
	 */
	private CharSequence mCharSequence;

	/**
	 * The string resource.
	 */
	private int mResource;

	/**
	 * The activity context
	 */
	private Context mContext;

	/**
	 * Constructs a new TextRef with a string resource.
	 * @param context The activity context.
	 * @param string The resource id to evaluate
	 */
	public TextRef(@NonNull Context context, @StringRes int string)
	{
		mRefType = TextRefType.Resource;
		mContext = context;
		mResource = string;
	}

	/**
	 * Constructs a new TextRef with a string.
	 * @param string The string to evaluate
	 */
	public TextRef(@NonNull CharSequence string)
	{
		mRefType = TextRefType.CharSequence;
		mCharSequence = string;
	}

	/**
	 * Evaluates and returns the current reference type.
	 * @return The string representation of the input.
	 */
	public CharSequence get()
	{
		return mRefType == TextRefType.CharSequence ? mCharSequence :
				mRefType == TextRefType.Resource ? mContext.getString(mResource) : null;
	}

	/**
	 * The type of text reference the TextRef object represents.
	 */
	enum TextRefType
	{
		CharSequence,
		Resource
	}
}
