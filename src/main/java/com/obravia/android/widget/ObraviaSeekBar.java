/*
 * Wraps the platform seek bar so that it works in a user range from mMinimum to mMaximum, while
 * the parent bar only holds the span between them. Progress going out through the listener or
 * getProgressCompat is shifted up by the minimum, and setProgressCompat shifts it back down. The
 * overridden setOnSeekBarChangeListener only stores the caller's listener, and the forwarder
 * installed in init relays every event to it. On Lollipop and later, setCuePoints creates the
 * paints once, and onDraw then draws the track as grey segments broken around coloured cue marks
 * before the normal drawing runs.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.obravia.android.core.R;
import com.obravia.android.device.ScreenUtils;

public class ObraviaSeekBar extends AppCompatSeekBar {

    /**
     * The parent's max is kept equal to mMaximum - mMinimum by setMax and setMin.
     */
    private int mMinimum = 0;
    private int mMaximum = 0;

    private OnSeekBarChangeListener mSeekBarChangeListener;

    /**
     * Values are in the user range. onDraw chains segments in array order, so points are expected
     * to be ascending.
     */
    private Integer[] mCuePoints;

    private Paint mPaint;
    private Paint mCuePaint;
    private float mCueWidth;
    /**
     * Gap left clear on each side of a cue mark.
     */
    private float mCueMargin;


    public ObraviaSeekBar(Context context) {
        super(context);
        init();
    }


    public ObraviaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public ObraviaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Seeding from the parent's max keeps the upper bound when setMin comes first: with a
        // default max of 100, setMin(10) gives a parent max of 90.
        mMaximum = super.getMax();

        // Forward events with the progress shifted by the minimum
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mSeekBarChangeListener != null) {
                    // With min 10 and an internal progress of 5, the listener sees 15.
                    mSeekBarChangeListener.onProgressChanged(seekBar, mMinimum + progress, fromUser);
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }


    public void setProgressBackgroundColor(int color) {
        // Both paints stay null until setCuePoints has run on Lollipop or later, so a colour set
        // before then is dropped.
        if (mPaint != null) {
            mPaint.setColor(color);
            invalidate();
        }
    }


    public void setCueColor(int color) {
        if (mCuePaint != null) {
            mCuePaint.setColor(color);
            invalidate();
        }
    }


    public void setCueWidth(float cueWidthPx) {
        mCueWidth = cueWidthPx;
        invalidate();
    }


    public void setCueMargins(float cueMarginPx) {
        mCueMargin = cueMarginPx;
        invalidate();
    }


    public void setCuePoints(@Nullable Integer[] cuePoints) {

        // Runs before the assignment so that onDraw finds the paints whenever cue points are
        // present.
        initCuePoint();

        mCuePoints = cuePoints;
        invalidate();
    }


    private void initCuePoint() {
        // The null check makes this run once, so later calls keep any colours or widths set since.
        if (isLollipopPlus() && mPaint == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.obravia_seekbar, getContext().getTheme());
            setProgressDrawable(drawable);

            mCueWidth = ScreenUtils.dp2px(getContext(), 5f);

            mPaint = new Paint();
            mPaint.setColor(0xFF808080);
            mPaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 2f));

            mCuePaint = new Paint();
            mCuePaint.setColor(0xFFEAA712);
            mCuePaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 2f));
        }
    }


    private boolean isLollipopPlus() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }


    public synchronized void setProgressCompat(int progress) {
        // With min 10, setProgressCompat(25) stores 15 in the parent bar.
        setProgress(progress - mMinimum);
    }


    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Not passed to super, so the forwarder from init stays registered.
        mSeekBarChangeListener = l;
    }


    @Override
    public synchronized void setMax(int max) {
        // With min 10, setMax(50) gives the parent a max of 40.
        super.setMax(max - mMinimum);
        mMaximum = max;
    }


    @Override
    public void setMin(int min) {
        mMinimum = min;
        // The parent max is worked out again from the stored maximum, so setMin and setMax give
        // the same result in either order.
        super.setMax(mMaximum - min);
    }


    public int getProgressCompat() {
        return super.getProgress() + mMinimum;
    }


    @Override
    public synchronized int getMax() {
        // Returns the span, not the user maximum.
        return mMaximum - mMinimum;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int center = getHeight() / 2;

        float startX = getPaddingLeft();

        if (mCuePoints != null && mCuePoints.length > 0) {
            if (isLollipopPlus()) {
                float fullCueWidth = mCueWidth + mCueMargin * 2f;

                // Alpha is set on every draw so the dimmed look, 85 of 255, follows the enabled
                // state.
                mPaint.setAlpha(isEnabled() ? 255 : 85);
                mCuePaint.setAlpha(isEnabled() ? 255 : 85);

                if (mCuePoints != null) {
                    for (Integer point : mCuePoints) {
                        // With min 0, max 100, point 25, a width of 400 and left padding 20,
                        // centerX is 120. With a cue width of 10 and a margin of 2, the grey
                        // segment stops at 113 and the next one starts at 127.
                        float progress = (point - mMinimum) / (float) (mMaximum - mMinimum);
                        float centerX = getPaddingLeft() + width * progress;

                        // Bar
                        float stopX = centerX - fullCueWidth / 2f;
                        canvas.drawLine(startX, center, stopX, center, mPaint);

                        // Cue
                        startX = stopX + fullCueWidth;

                        float x1 = centerX - mCueWidth / 2f;
                        float x2 = x1 + mCueWidth;

                        canvas.drawLine(x1, center, x2, center, mCuePaint);
                    }
                }

                // Final bar
                float stopX = getWidth() - getPaddingRight();
                // Closes the track from just past the last cue to the right padding edge.
                canvas.drawLine(startX, center, stopX, center, mPaint);
            }
        }
        else if (mPaint != null && isLollipopPlus()) {
            // With the paints made but no cues, the track is one plain line.
            float stopX = getWidth() - getPaddingRight();
            canvas.drawLine(startX, center, stopX, center, mPaint);
        }

        // Runs last so the progress drawable and thumb are drawn over the cue lines.
        super.onDraw(canvas);
    }
}
