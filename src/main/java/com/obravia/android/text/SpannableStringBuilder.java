package com.obravia.android.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;

import com.obravia.android.text.linkify.URLSpan;

public class SpannableStringBuilder
{
	/**
	 * The string to work with.
	 */
	@NonNull
	private SpannableString mInput;

	/**
	 * The activity context.
	 */
	@NonNull
	private Context mContext;

	/**
	 * Constructs a new SpannableStringBuilder.
	 *
	 * @param input The initial string to build.
	 */
	public SpannableStringBuilder(@NonNull Context context, @NonNull CharSequence input)
	{
		this.mContext = context;
		this.mInput = new SpannableString(input);
	}

	/**
	 * Constructs a new SpannableStringBuilder.
	 *
	 * @param input The resource id of the initial string to build.
	 */
	public SpannableStringBuilder(@NonNull Context context, @StringRes int input)
	{
		this.mContext = context;
		this.mInput = new SpannableString(context.getString(input));
	}

	/**
	 * Sets the desired span.
	 *
	 * @param input The object instance that manipulates the span
	 * @param start     The start position
	 * @param end       The end position
	 * @param flags     The span flag
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder setSpan(@NonNull Object input, int start, int end, int flags)
	{
		final int END = end == -1 ? mInput.length() : end;

		mInput.setSpan(input, start, END, flags);

		return this;
	}

	/**
	 * Styles the text.
	 *
	 * @param typeFaceStyle The typeface style
	 * @param start         The start position
	 * @param end           The end position
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder typefaceStyle(int typeFaceStyle, int start, int end)
	{
		final int END = end == -1 ? mInput.length() : end;

		return setSpan(new StyleSpan(typeFaceStyle), start, END, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Colors the text
	 *
	 * @param color
	 * @param start
	 * @param end
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder color(int color, int start, int end)
	{
		final int END = end == -1 ? mInput.length() : end;

		return setSpan(new ForegroundColorSpan(color), start, END, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Colors the text
	 *
	 * @param color
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder color(int color)
	{
		return color(color, 0, -1);
	}

	/**
	 * Colors the text
	 *
	 * @param color
	 * @param start
	 * @param end
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder colorFromResource(@ColorRes int color, int start, int end)
	{
		final int END = end == -1 ? mInput.length() : end;

		return setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)), start, END, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

	}

	/**
	 * Sets the text size.
	 *
	 * @param size  The dimension resource id for the text size.
	 * @param start The start position
	 * @param end   The end position
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder textSize(@DimenRes int size, int start, int end)
	{
		float sizeResource = mContext.getResources().getDimension(size);

		return textSize(TypedValue.COMPLEX_UNIT_PX, sizeResource, start, end);
	}

	/**
	 * Changes the text size.
	 *
	 * @param unit  Provide a type of metric to apply against. For instance: TypedValue.COMPLEX_UNIT_SP
	 * @param size  The size to set the text
	 * @param start The start position.
	 * @param end   The end position.
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder textSize(int unit, float size, int start, int end)
	{
		final int END = end == -1 ? mInput.length() : end;

		float pixelSize = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());

		return setSpan(new AbsoluteSizeSpan((int) pixelSize), start, END, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Underlines a range of text.
	 *
	 * @param start The start position
	 * @param end   The end position
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder underline(int start, int end)
	{
		final int END = end == -1 ? mInput.length() : end;

		return setSpan(new UnderlineSpan(), start, END, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Underlines all of the text.
	 *
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder underline()
	{
		return underline(0, -1);
	}

	/**
	 * Styles a specific range of text.
	 *
	 * @param style The style to apply: Typeface.BOLD and Typeface.ITALIC for instance
	 * @param start The start position
	 * @param end   The end position
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder textStyle(int style, int start, int end)
	{
		final int END = end == -1 ? mInput.length() : end;

		return setSpan(new StyleSpan(style), start, END, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Strike-through the text
	 *
	 * @param start Start of the position.
	 * @param end   End of the position
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder strikethrough(int start, int end)
	{
		final int END = end == -1 ? mInput.length() : end;

		return setSpan(new StrikethroughSpan(), start, END, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Strike-through all of the text.
	 *
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder strikethrough()
	{
		return strikethrough(0, -1);
	}

	/**
	 * Set the font for a given range in the text.
	 *
	 * @param typefacePath The custom path to the font: Ex: Arial.tff or Assets/Arial.tff
	 * @param start        The start position
	 * @param end          The end position
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder setTypeface(@NonNull String typefacePath, int start, int end)
	{
		Typeface tf = TypefaceUtil.load(mContext, typefacePath);

		if (tf != null)
		{
			return setTypeface(tf, start, end);
		}

		return this;
	}

	/**
	 * Applies the font to a given range in the text.
	 *
	 * @param typefaceResource The @StringId resource reference.
	 * @param start            The start position
	 * @param end              The end position
	 * @return
	 */
	public SpannableStringBuilder setTypeface(@StringRes int typefaceResource, int start, int end)
	{
		return setTypeface(mContext.getString(typefaceResource), start, end);
	}

	/**
	 * Applies the font to the entire string.
	 *
	 * @param typefaceResource The @StringId resource reference.
	 * @return
	 */
	public SpannableStringBuilder setTypeface(@StringRes int typefaceResource)
	{
		return setTypeface(mContext.getString(typefaceResource), 0, mInput.length());
	}

	/**
	 * Sets the font in a range.
	 *
	 * @param typeface The typeface to used for the span.
	 * @param start    The start position
	 * @param end      The end position
	 * @return
	 */
	public SpannableStringBuilder setTypeface(@NonNull Typeface typeface, int start, int end)
	{
		return setSpan(new TypefaceSpan(typeface), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Sets the font for the entire string.
	 *
	 * @param typeface
	 * @return
	 */
	public SpannableStringBuilder setTypeface(@NonNull Typeface typeface)
	{
		return setSpan(new TypefaceSpan(typeface), 0, mInput.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Changes the input string to uppercase.
	 *
	 * @return The current SpanStringBuilder instance.
	 */
	public SpannableStringBuilder toUpperCase()
	{
		// the existing spans are reapplied over the whole uppercased string

		String upperCase = mInput.toString().toUpperCase();
		CharacterStyle[] spansToAdd = mInput.getSpans(0, mInput.length(), CharacterStyle.class);

		SpannableString newInput = new SpannableString(upperCase);

		for (CharacterStyle span : spansToAdd)
		{
			newInput.setSpan(span, 0, upperCase.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		mInput = newInput;

		return this;
	}

	/**
	 * Handcuffs the space character, so the string doesn't split across two lines
	 * when ward wrapping.
	 *
	 * @return
	 */
	public SpannableStringBuilder dontSplitSpaceOnNewline()
	{
		// inject a special character (&nbsp;) in replace of spaces
		// this ensures that when text wrapping occurs, strings aren't broken into multiple lines.

		CharSequence invisibleChar = Html.fromHtml("&nbsp;");

		mInput = new SpannableString(TextUtils.replace(mInput, new String[]{" "}, new CharSequence[]{invisibleChar}));

		return this;
	}

	/**
	 * Use a drawable resource to occupy a position.
	 *
	 * @param drawableResId
	 * @param start
	 * @param end
	 * @return
	 */
	public SpannableStringBuilder image(@DrawableRes int drawableResId, int start, int end)
	{
		return image(drawableResId, DynamicDrawableSpan.ALIGN_BASELINE, start, end);
	}

	/**
	 * Use a drawable resource to occupy a position.
	 *
	 * @param drawableResId
	 * @param start
	 * @param end
	 * @return
	 */
	public SpannableStringBuilder image(@DrawableRes int drawableResId, int verticalAlignment, int start, int end)
	{
		return setSpan(new ImageSpan(mContext, drawableResId, verticalAlignment), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Use a drawable resource to occupy a position.
	 *
	 * @param drawable
	 * @param start
	 * @param end
	 * @return
	 */
	public SpannableStringBuilder image(@NonNull Drawable drawable, int start, int end)
	{
		return image(drawable, DynamicDrawableSpan.ALIGN_BASELINE, start, end);
	}

	/**
	 * Use a drawable resource to occupy a position.
	 *
	 * @param drawable
	 * @param verticalAlignment
	 * @param start
	 * @param end
	 * @return
	 */
	public SpannableStringBuilder image(@NonNull Drawable drawable, int verticalAlignment, int start, int end)
	{
		// apply implied bounds, if necessary

		if (drawable.getBounds() == null || drawable.getBounds() != null && drawable.getBounds().isEmpty())
		{
			int width, height;

			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();

			width = width > 0 ? width : 0;
			height = height > 0 ? height : 0;

			drawable.setBounds(0, 0, width, height);
		}

		return setSpan(new ImageSpan(drawable, verticalAlignment), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Adds a clickable span for the specified input range.
	 *
	 * @param listener
	 * @param start    The start location.
	 * @param end      The end location
	 * @return
	 */
	public SpannableStringBuilder clickable(@Nullable View.OnClickListener listener, int start, int end)
	{
		return setSpan(new ClickableSpanWithListener(listener), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	public SpannableStringBuilder url(@NonNull String url, int start, int end)
	{
		return setSpan(new URLSpan(url), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * Completes the building portion of the SpannableString for consumption.
	 *
	 * @return The SpannableString instance.
	 */
	public SpannableString build()
	{
		return mInput;
	}

	/**
	 * A clickable span that receives user clicks with a provided listener.
	 */
	static class ClickableSpanWithListener extends ClickableSpan
	{
		private View.OnClickListener mListener;

		public ClickableSpanWithListener(@Nullable View.OnClickListener listener)
		{
			this.mListener = listener;
		}

		@Override
		public void onClick(View widget)
		{
			if (mListener != null)
			{
				mListener.onClick(widget);
			}
		}
	}
}
