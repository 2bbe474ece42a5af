package com.obravia.android.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.obravia.android.core.R;
import com.obravia.android.text.SpannableStringBuilder;
import com.obravia.android.text.TypefaceUtil;

public class ObraviaTextView extends AppCompatTextView {

	/**
	 * Visibility to apply when the text given to setText or setHtml with a behaviour is null or
	 * whitespace only. IGNORE leaves visibility unchanged.
	 */
	public enum BehaviorOnEmpty {
		IGNORE,
		VISIBLE,
		INVISIBLE,
		GONE
	}


	private Boolean mAllCaps = false;
	private boolean mUnderline = false;
	private ObjectAnimator mColorAnimator;
	private boolean mAntiAlias = false;


	/**
	 * Contructor used when creating the TextView in code.
	 *
	 * @param context The application's environment.
	 */
	public ObraviaTextView(Context context) {
		super(context);
		construct(context, null, 0);
	}


	/**
	 * Contructor used when creating the TextView in XML.
	 *
	 * @param context The application's environment.
	 * @param attrs   The attributes of the XML tag that is inflating the TextView.
	 */
	public ObraviaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context, attrs, 0);
	}


	/**
	 * Contructor that is called when inflating a TextView from XML and apply a class-specific base style.
	 *
	 * @param context  The application's environment.
	 * @param attrs    The attributes of the XML tag that is inflating the TextView.
	 * @param defStyle The default style to apply to this TextView.
	 */
	public ObraviaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context, attrs, defStyle);
	}


	private void construct(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ObraviaTextView, defStyle, 0);
		try {
			if (!isInEditMode()) {
				String font = typedArray.getString(R.styleable.ObraviaTextView_typeface);
				if (font != null) {
					setTypeface(TypefaceUtil.load(context, font));
				}
			}
			// All flags are read before any text is set, because setTextCompat and setHtml below
			// depend on them.
			mUnderline = typedArray.getBoolean(R.styleable.ObraviaTextView_underline, false);
			String html = typedArray.getString(R.styleable.ObraviaTextView_html);
			mAllCaps = typedArray.getBoolean(R.styleable.ObraviaTextView_textAllCapsCompat, false);
			mAntiAlias = typedArray.getBoolean(R.styleable.ObraviaTextView_antiAlias, false);
			// Re-sets the android:text value through the builder so caps and underline apply to it
			// too.
			if (mUnderline
					|| mAllCaps) {
				setTextCompat(new SpannableString(getText()));
			}
			// HTML comes last and replaces any text set above. It gets caps but no underline.
			if (html != null) {
				setHtml(html);
			}
		} finally {
			typedArray.recycle();
		}
	}


	/**
	 * Set text as HTML.
	 *
	 * @param message (what would normally be set as text).
	 */
	public void setHtml(String message) {
		// The source is upper-cased before parsing, so tag names are upper-cased too.
		if (mAllCaps) {
			super.setText(Html.fromHtml(message.toUpperCase()));
		} else {
			super.setText(Html.fromHtml(message));
		}
	}


	/**
	 * Set HTML showing behavior when empty.
	 *
	 * @param message  The HTML to show.
	 * @param behavior What to do with the visibility when the message is empty.
	 */
	public void setHtml(String message, BehaviorOnEmpty behavior) {
		// Whitespace-only counts as empty; for example, "  " keeps the previous text and only
		// applies the behaviour.
		if (message != null
				&& message.trim().length() > 0) {
			setHtml(message);
			setVisibility(View.VISIBLE);
		} else {
			handleBehavior(behavior);
		}
	}


	/**
	 * Set text showing behavior when empty.
	 *
	 * @param message  The text to show.
	 * @param behavior What to do with the visibility when the message is empty.
	 */
	public void setText(String message, BehaviorOnEmpty behavior) {
		if (message != null
				&& message.trim().length() > 0) {
			setTextInternal(message);
			setVisibility(View.VISIBLE);
		} else {
			handleBehavior(behavior);
		}
	}


	private void setTextInternal(String message) {
		// The builder is used only when caps or underline is on; otherwise the text is set
		// plainly.
		if (mAllCaps || mUnderline) {
			SpannableStringBuilder builder = new SpannableStringBuilder(getContext(), message);
			if (mAllCaps) {
				builder.toUpperCase();
			}
			if (mUnderline) {
				builder.underline();
			}
			setText(builder.build());
		} else {
			setText(message);
		}
	}


	private void setTextInternal(Spannable message) {
		SpannableStringBuilder builder = new SpannableStringBuilder(getContext(), message);
		if (mAllCaps) {
			builder.toUpperCase();
		}
		if (mUnderline) {
			builder.underline();
		}
		setText(builder.build());
	}


	public void setTextCompat(String message) {
		setTextInternal(message);
	}


	public void setTextCompat(Spannable message) {
		setTextInternal(message);
	}


	private void handleBehavior(BehaviorOnEmpty behavior) {
		// A null behaviour throws NullPointerException from the switch. IGNORE has no case.
		switch (behavior) {
			case VISIBLE:
				setVisibility(View.VISIBLE);
				break;
			case INVISIBLE:
				setVisibility(View.INVISIBLE);
				break;
			case GONE:
				setVisibility(View.GONE);
				break;
		}
	}


	/**
	 * Configure antialias (anti-aliasing) for this textview instance.
	 *
	 * @param antiAlias TRUE forces the setting of the anti-alias flag
	 */
	public void setAntiAlias(boolean antiAlias) {
		mAntiAlias = antiAlias;
	}


	public boolean getAntiAlias() {
		return mAntiAlias;
	}


	public void setTextColor(int toColor, long duration) {
		setTextColor(toColor, duration, new DecelerateInterpolator());
	}


	/**
	 * Animate changing the color of this TextView to the target color.
	 * <p/>
	 * This class keeps a reference to the ObjectAnimator used for the animation.
	 *
	 * @param toColor      The target text color.
	 * @param duration     The duration of the animation in milliseconds.
	 * @param interpolator The interpolator of the animation.
	 */
	public void setTextColor(final int toColor, final long duration, final Interpolator interpolator) {

		final Property<TextView, Integer> property = new Property<TextView, Integer>(Integer.TYPE, "textColor") {
			@Override
			public Integer get(TextView object) {
				return object.getCurrentTextColor();
			}


			@Override
			public void set(TextView object, Integer value) {
				object.setTextColor(value);
			}
		};

		// end() rather than cancel(), so the old animation jumps to its target before the new one
		// reads the current colour through the property's get as its start.
		if (mColorAnimator != null && mColorAnimator.isRunning()) {
			mColorAnimator.end();
		}

		mColorAnimator = ObjectAnimator.ofInt(ObraviaTextView.this, property, toColor);
		mColorAnimator.setDuration(duration);
		// ArgbEvaluator blends each channel separately. Stepping the packed int directly would
		// pass through unrelated colours.
		mColorAnimator.setEvaluator(new ArgbEvaluator());  // Specific for Android colors!
		mColorAnimator.setInterpolator(interpolator);
		mColorAnimator.start();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (IndexOutOfBoundsException ioobe) { // Retry with the text as a plain string
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Clearing and setting the same flag forces anti-aliasing on everything drawn after it.
		// When the flag is off, the canvas filter is left untouched.
		if (mAntiAlias) {
			canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
		}
		super.onDraw(canvas);
	}
}
