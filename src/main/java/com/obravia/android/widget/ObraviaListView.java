package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obravia.android.core.R;

/**
 * A ListView built on a ContextWrapperEdgeEffect around the given context, so getContext() returns
 * that wrapper. The edge-effect colour and vertical-only interception come from XML.
 */
public class ObraviaListView extends ListView {

	private GestureDetector mGestureDetector;
	private int mEdgeColor = -1;
	private Boolean mIgnoreHorizontalTouches = false;


	@NonNull
	private Context mOriginalContext;


	/**
	 * Recommended constructor when creating the listview in code.
	 *
	 * @param context The application's environment.
	 */
	public ObraviaListView(Context context) {
		super(new ContextWrapperEdgeEffect(context));
		init(context, null, 0);
	}


	/**
	 * Recommended constructor when creating the listview in XML.
	 *
	 * @param context The application's environment.
	 * @param attrs   The attributes of the XML tag that is inflating the listview.
	 */
	public ObraviaListView(Context context, AttributeSet attrs) {
		super(new ContextWrapperEdgeEffect(context), attrs);
		init(context, attrs, 0);
	}


	/**
	 * Constructor used when inflating the listview from XML with a base style.
	 *
	 * @param context  The application's environment.
	 * @param attrs    The attributes of the XML tag that is inflating the listview.
	 * @param defStyle The default style to apply to this listview.
	 */
	public ObraviaListView(Context context, AttributeSet attrs, int defStyle) {
		super(new ContextWrapperEdgeEffect(context), attrs, defStyle);
		init(context, attrs, defStyle);
	}


	private void init(@NonNull Context context, AttributeSet attrs, int defStyle) {
		// Keep the unwrapped context, because getContext() now returns the wrapper.
		mOriginalContext = context;
		((ContextWrapperEdgeEffect) getContext()).setEdgeEffectView(this);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ObraviaListView, defStyle, 0);
			mEdgeColor = typedArray.getColor(R.styleable.ObraviaListView_edgeeffect_color, -1);
			mIgnoreHorizontalTouches = typedArray.getBoolean(R.styleable.ObraviaListView_ignore_horizontal_touches, false);
			typedArray.recycle();
		}
		// -1 means unset, so opaque white (0xFFFFFFFF, which is also -1 as an int) cannot be
		// chosen from XML.
		if (mEdgeColor != -1) {
			setEdgeEffectColor(mEdgeColor);
		}
	}


	@Override
	public void setEdgeEffectColor(int edgeEffectColor) {
		((ContextWrapperEdgeEffect) getContext()).setEdgeEffectColor(edgeEffectColor);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		// super runs on every event so the ListView keeps tracking the gesture. Interception also
		// needs the detector to report a mostly vertical scroll.
		if (mIgnoreHorizontalTouches) {
			boolean res = super.onInterceptTouchEvent(ev);
			result = (mGestureDetector.onTouchEvent(ev) && res);
		} else {
			result = super.onInterceptTouchEvent(ev);
		}
		return result;
	}


	/**
	 * Get the original context to access activities etc.
	 *
	 * @return The context this listview was created with, before wrapping.
	 */
	@NonNull
	public Context getOriginalContext() {
		return mOriginalContext;
	}


	/**
	 * Overridden only to make the offset readable from outside the class; the inherited method is
	 * protected.
	 */
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}


	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Ties count as horizontal: dx=5, dy=5 gives false, so the child keeps the touch.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
