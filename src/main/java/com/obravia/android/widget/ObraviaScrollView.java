package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obravia.android.core.R;

/**
 * A ScrollView on a ContextWrapperEdgeEffect, with an edge-effect colour set from XML and an
 * optional scroll-position listener.
 */
public class ObraviaScrollView extends ScrollView {

	private OnScrollChangedListener mOnScrollChangedListener;
	private Context mOriginalContext;
	private int mEdgeColor = -1;


	/**
	 * Recommended constructor when creating the ScrollView in code.
	 *
	 * @param context The application's environment.
	 */
	public ObraviaScrollView(Context context) {
		super(new ContextWrapperEdgeEffect(context));
		init(context, null, 0);
	}


	/**
	 * Recommended constructor when creating the ScrollView in XML.
	 *
	 * @param context The application's environment.
	 * @param attrs   The attributes of the XML tag that is inflating the ScrollView.
	 */
	public ObraviaScrollView(Context context, AttributeSet attrs) {
		super(new ContextWrapperEdgeEffect(context), attrs);
		init(context, attrs, 0);
	}


	/**
	 * Constructor used when inflating the ScrollView from XML with a base style.
	 *
	 * @param context The application's environment.
	 * @param attrs   The attributes of the XML tag that is inflating the ScrollView.
	 * @param defStyle The default style to apply to this ScrollView.
	 */
	public ObraviaScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(new ContextWrapperEdgeEffect(context), attrs, defStyle);
		init(context, attrs, defStyle);
	}


	private void init(Context context, AttributeSet attrs, int defStyle) {
		// getContext() returns the wrapper, so the caller's context is kept for
		// getOriginalContext().
		mOriginalContext = context;
		((ContextWrapperEdgeEffect) getContext()).setEdgeEffectView(this);

		if (attrs != null) {
			// The edge colour is read from the ObraviaListView styleable, so both views share one
			// attribute; -1 means unset.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ObraviaListView, defStyle, 0);
			mEdgeColor = typedArray.getColor(R.styleable.ObraviaListView_edgeeffect_color, -1);
			typedArray.recycle();
		}
		if (mEdgeColor != -1) {
			setEdgeEffectColor(mEdgeColor);
		}
	}


	@Override
	public void setEdgeEffectColor(int edgeEffectColor) {
		// The wrapper call is skipped in the layout editor.
		if (!isInEditMode()) {
			((ContextWrapperEdgeEffect) getContext()).setEdgeEffectColor(edgeEffectColor);
		}
	}


	public Context getOriginalContext() {
		return mOriginalContext;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs after super so the view's scroll state is already updated. l and t are the new
		// offsets, oldl and oldt the previous ones.
		if(mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * Passing null removes the listener.
	 */
	public void setOnScrollChangedListener(@Nullable OnScrollChangedListener onScrollChangedListener) {
		mOnScrollChangedListener = onScrollChangedListener;
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);
	}
}
