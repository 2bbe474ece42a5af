/*
 * A vertical scroll view that forwards every scroll change to its registered listeners and decides
 * which touch gestures to take over. A gesture is left to the children for its whole length once
 * it uses more than one pointer. Otherwise each child's onTouchEvent gets the event first, and the
 * view only intercepts when the base class would and the movement is mostly vertical. Inner
 * containers registered through registerTouchListenerContainer block their parent's interception
 * while they are touched, and a touch on this view lifts that block again.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class VerticalScrollView extends ObraviaScrollView {

    private List<OnScrollListener> mScrollListeners;
    private Vector<View> mChildScrollViews;
    private long mCancelEventWithDownTime = 0;
    private GestureDetector mGestureDetector;
    private OnTouchListener mChildListener;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
        mChildScrollViews = new Vector<View>();
        mChildListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting while this child is touched; returning false
                // still lets the child handle the event normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        };
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (View view : mChildScrollViews) {
                    // Lifts the block set by the child listener, so the parent of each registered
                    // container may intercept again.
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * Adds the specified scroll listener.
     * 
     * @param onScrollListener
     *            the on scroll listener
     */
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        if (mScrollListeners == null) {
            // A copy-on-write list lets a listener add or remove listeners during onScroll without
            // breaking the loop below.
            mScrollListeners = new CopyOnWriteArrayList<OnScrollListener>();
        }
        mScrollListeners.add(onScrollListener);
    }

    /**
     * Removes the specified scroll listener.
     * 
     * @param onScrollListener
     *            the on scroll listener
     */
    public void removeOnScrollListener(OnScrollListener onScrollListener) {
        if (mScrollListeners != null) {
            mScrollListeners.remove(onScrollListener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListeners != null) {
            for (OnScrollListener listener : mScrollListeners) {
                listener.onScroll(l, t, oldl, oldt);
            }
        }

    }

    public interface OnScrollListener {

        void onScroll(int l, int t, int oldl, int oldt);
    }

    public void registerTouchListenerContainer(View scrollview) {
        mChildScrollViews.add(scrollview);
        scrollview.setOnTouchListener(mChildListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() != 1) {
            // Keeps the down time so that later events of the same gesture are refused by the
            // check below, even after it drops back to one pointer.
            mCancelEventWithDownTime = ev.getDownTime();
            return false;
        }
        if (mCancelEventWithDownTime == ev.getDownTime()) {
            return false;
        }

        boolean result = false;
        int childCount = getChildCount();
        // Stops at the first child whose onTouchEvent returns true.
        for (int i = 0; i < childCount && result == false; i++) {
            result = getChildAt(i).onTouchEvent(ev);
        }
        // The gesture detector is consulted only when super would intercept.
        return result || (super.onInterceptTouchEvent(ev) && mGestureDetector
                .onTouchEvent(ev));
    }

    /*
     * SimpleOnGestureListener
     * that tests whether scrolling on the Y axis happens and will absorb all X
     * scroll events.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // For example, distanceX 3 and distanceY 10 gives true, which counts as a vertical
            // scroll.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
