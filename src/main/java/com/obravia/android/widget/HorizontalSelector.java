/*
 * A horizontal picker that shows one view per adapter position, each half the control's width, and
 * snaps so one item sits centered between quarter-width blank spacers. setAdapter and
 * invalidateData rebuild the children, and onLayout then sizes them, re-adds the spacers and
 * scrolls to the pending index. onLayout retries itself until every child reports the new width.
 * Drags, releases and side taps move the scroll position through onTouch and onSingleTapUp.
 * onSelection clamps each resulting index and reports changes to the listener.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalSelector extends HorizontalScrollView
        implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private GestureDetector mGestureDetector = null;

    private LinearLayout mElementWrapper = null;

    private int mElementWidth = 0;
    private int mComponentWidth = 0;
    /**
     * Holds -1 when no drag is in progress, which makes ACTION_MOVE events ignored until the next
     * ACTION_DOWN.
     */
    private float mTouchHistoryX = -1;
    /**
     * X of the ACTION_DOWN, compared with the last X on release to tell the swipe direction.
     */
    private float mTouchFirstX = -1;

    private View mPaddingLeft;
    private View mPaddingRight;

    /**
     * Becomes true only when every item view already has the half-width assigned in onLayout, and
     * it gates whether setSelection scrolls now or defers.
     */
    private boolean mChildViewsHaveCorrectWidth = false;
    /**
     * Index to scroll to once layout completes, kept in step with mSelectedIndex by onSelection.
     */
    private int mIndexAfterLayout = 0;
    private HorizontalSelectorAdapter mAdapter = null;
    private boolean mViewsUpdated = false;
    private HorizontalSelectorListener mListener = null;
    private int mSelectedIndex = 0;

    public HorizontalSelector(Context context) {
        super(context);
        __construct();
    }

    public HorizontalSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        __construct();
    }

    public HorizontalSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        __construct();
    }

    /**
     * The GestureDetector takes this view as its listener, so taps reach onSingleTapUp.
     * Registering as touch listener routes every event through onTouch.
     */
    private void __construct() {
        mGestureDetector = new GestureDetector(this);
        this.setOnTouchListener(this);

        setHorizontalScrollBarEnabled(false);

        mElementWrapper = new LinearLayout(getContext());
        mElementWrapper.setOrientation(LinearLayout.HORIZONTAL);
        mElementWrapper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The wrapper is the scroll view's single child, and all item and spacer views live inside
        // it.
        this.addView(mElementWrapper);
    }

    public void setListener(HorizontalSelectorListener listener) {
        mListener = listener;
    }

    public HorizontalSelectorListener getListener() {
        return mListener;
    }

    public void setAdapter(HorizontalSelectorAdapter adapter) {
        mAdapter = adapter;
        invalidateData();
    }

    public HorizontalSelectorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Rebuilds the children, then runs onLayout directly; the sizing code there reads getWidth,
     * not the passed bounds.
     */
    public void invalidateData() {
        this.recreateChildViews();
        this.onLayout(true, 0, 0, 0, 0);
    }

    public void setSelection(int index) {
        // Before children are measured, the index is only stored, and onLayout applies it later.
        if (!mChildViewsHaveCorrectWidth) {
            mIndexAfterLayout = index;
        } else {
            scrollTo(mElementWidth * index, 0);
            onSelection(index);
        }
    }

    private void recreateChildViews() {
        mViewsUpdated = false;
        if (mElementWrapper != null) {
            mElementWrapper.removeAllViews();
            // removeAllViews already dropped the spacers; nulling them keeps onLayout from trying
            // to remove views that are no longer attached.
            mPaddingLeft = null;
            mPaddingRight = null;
            if (mAdapter != null) {
                final int numViews = mAdapter.getCount();
                for (int i = 0; i < numViews; i++) {
                    mElementWrapper.addView(mAdapter.getView(i, mElementWrapper));
                }
            }
            // Set even with no adapter, so onLayout does not rebuild again.
            mViewsUpdated = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        // Width is 0 before the first measure, and then sizing is skipped and the retry below
        // runs.
        if (width != 0) {
            mComponentWidth = width;
            this.setFadingEdgeLength(mComponentWidth / 4);
            if (getChildCount() != 0 && mElementWrapper != null) {
                if (!mViewsUpdated)
                    this.recreateChildViews();
                // Example: width 800 gives a fading edge of 200, items of 400 and spacers of 200.
                // Item index i is then centered at scrollX i*400.
                mElementWidth = mComponentWidth / 2;
                mChildViewsHaveCorrectWidth = true;

                final int viewcount = mElementWrapper.getChildCount();
                for (int i = 0; i < viewcount; ++i) {
                    View v = mElementWrapper.getChildAt(i);
                    if (v != null && !v.equals(mPaddingLeft) && !v.equals(mPaddingRight)) {
                        v.setLayoutParams(new LinearLayout.LayoutParams(mElementWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        // A width set through layout params appears in getWidth only after a later
                        // layout pass. The flag stays false until all items match.
                        mChildViewsHaveCorrectWidth &= mElementWidth == v.getWidth();
                    }
                }

                // Old spacers are removed first so repeated layouts do not accumulate them.
                if (mPaddingLeft != null) {
                    mElementWrapper.removeView(mPaddingLeft);
                }
                if (mPaddingRight != null) {
                    mElementWrapper.removeView(mPaddingRight);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mElementWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);

                mPaddingLeft = new View(getContext());
                mPaddingLeft.setLayoutParams(params);
                // Left spacer goes at position 0 and the right one at the end, letting the first
                // and last items reach the center.
                mElementWrapper.addView(mPaddingLeft, 0, params);
                mPaddingRight = new View(getContext());
                mPaddingRight.setLayoutParams(params);
                mElementWrapper.addView(mPaddingRight, params);
            }
        }

        if (!mChildViewsHaveCorrectWidth) {
            // Children are not measured yet; retry the layout a bit later
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (Throwable e) {
                    }

                    post(new Runnable() {
                        @Override
                        public void run() {
                            onLayout(true, 0, 0, 0, 0);
                        }
                    });
                }
            }.start();
        } else {
            // Example: index 3 with 400-wide items scrolls to 1200.
            scrollTo(mIndexAfterLayout * mElementWidth, 0);
            onSelection(mIndexAfterLayout);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events the gesture detector does not consume get the manual drag and snap handling.
        // Returning true always keeps the scroll view's own touch scrolling and flinging from
        // running.
        if (mGestureDetector.onTouchEvent(event) == false) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchHistoryX = event.getX();
                    mTouchFirstX = mTouchHistoryX;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    final int scrollX = this.getScrollX();
                    // mComponentWidth / 2 equals mElementWidth, so offset is the distance past the
                    // last item boundary. Example: width 800, scrollX 1000 gives offset 200.
                    final int offset = (scrollX % (mComponentWidth / 2));
                    if (offset != 0) {
                        // True when the finger ended right of where it started, which scrolls
                        // toward earlier items.
                        boolean isSwipingRight = mTouchFirstX < mTouchHistoryX;
                        if (isSwipingRight) {
                            // Swiping right snaps forward only past 75% of an item. In the example
                            // 200 < 300, so it snaps back to 800, index (800+5)/400 = 2.
                            if (offset < (mElementWidth * 0.75F)) {
                                onSelection((scrollX - offset + 5) / (mComponentWidth / 2));
                                smoothScrollBy(-offset, 0);
                            } else {
                                onSelection((mElementWidth + scrollX - offset + 5) / (mComponentWidth / 2));
                                smoothScrollBy(mElementWidth - offset, 0);
                            }
                        } else {
                            // Swiping left snaps forward past 25%. In the example 200 >= 100, so
                            // it snaps to 1200, index (400+1000-200+5)/400 = 3.
                            if (offset < (mElementWidth * 0.25F)) {
                                onSelection((scrollX - offset + 5) / (mComponentWidth / 2));
                                smoothScrollBy(-offset, 0);
                            } else {
                                onSelection((mElementWidth + scrollX - offset + 5) / (mComponentWidth / 2));
                                smoothScrollBy(mElementWidth - offset, 0);
                            }
                        }
                    } else {
                        onSelection((scrollX + 5) / (mComponentWidth / 2));
                    }
                    mTouchHistoryX = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchHistoryX != -1) {
                        // Content follows the finger at two-thirds speed, and the sign is flipped
                        // because a finger moving right must lower scrollX. Example: 30 px right
                        // scrolls by -20.
                        float moved = (event.getX() - mTouchHistoryX) / 1.5F;
                        scrollBy((int) -moved, 0);
                        mTouchHistoryX = event.getX();
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = true;
        float x = e.getX();
        // With width 800, taps left of 300 step back one item, and taps right of 500 step forward
        // one. Middle taps return false so onTouch handles the release.
        if (x < mComponentWidth * 3 / 8) {
            float targetPosition = (getScrollX() - mElementWidth + 5F) / (mComponentWidth / 2F);
            onSelection(Math.round(targetPosition));
            smoothScrollBy(-mElementWidth, 0);
        } else if (x > mComponentWidth * 5 / 8) {
            onSelection(Math.round((getScrollX() + mElementWidth + 5F) / (mComponentWidth / 2F)));
            smoothScrollBy(mElementWidth, 0);
        } else {
            handled = false;
        }
        return handled;
    }

    private void onSelection(int index) {
        // Clamps to the last position; with no adapter or zero items the result is 0 or -1.
        // Negative or unchanged indexes fire no callback.
        index = Math.min(index, mAdapter == null ? 0 : mAdapter.getCount() - 1);
        if (index != mSelectedIndex && index >= 0) {
            mSelectedIndex = index;
            mIndexAfterLayout = index;
            if (mListener != null)
                mListener.onSelectionChanged(mSelectedIndex);
        }
    }

    /**
     * getView is called once per position on every rebuild with the wrapper as parent. onLayout
     * replaces the returned view's layout params.
     */
    public interface HorizontalSelectorAdapter {
        public int getCount();

        public View getView(final int position, final ViewGroup parent);
    }

    /**
     * Receives the new index only when the selection actually changes.
     */
    public interface HorizontalSelectorListener {
        public void onSelectionChanged(int newIndex);
    }
}
