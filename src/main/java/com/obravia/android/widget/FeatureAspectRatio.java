/*
 * Forces a host view to keep a width-to-height ratio. It reads the ratio and the dominant side
 * from XML, or takes them from the setters. After the host has measured itself, onMeasure reads
 * the measured size of the dominant side, multiplies it by the ratio to get the other side, and
 * passes both as EXACTLY specs back through AspectRatioView. A ratio of 0 turns the feature off.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.obravia.android.core.R;

public class FeatureAspectRatio {
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;
    /**
     * Also works as the off switch, because onMeasure does nothing while the ratio equals this
     * value.
     */
    private static final float DEFAULT_ASPECT_RATIO = 0F;
    private static final int DEFAULT_DOMINANT_MEASUREMENT = MEASUREMENT_WIDTH;
    private static final int[] ATTRS = {
            R.attr.aspectRatio,
            R.attr.dominantMeasurement
    };
    private final View mView;

    private float aspectRatio;

    private int dominantMeasurement;

    FeatureAspectRatio(View view) {
        mView = view;
    }

    /**
     * dominantMeasurement is not checked here, so a bad XML value only throws later in onMeasure,
     * and only when the ratio is non-zero.
     */
    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final Context context = mView.getContext();
        final TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        aspectRatio = ta.getFloat(
                R.styleable.ViewFeatureAspectRatio_aspectRatio,
                DEFAULT_ASPECT_RATIO
        );
        dominantMeasurement = ta.getInt(
                R.styleable.ViewFeatureAspectRatio_dominantMeasurement,
                DEFAULT_DOMINANT_MEASUREMENT
        );
        ta.recycle();
    }

    /**
     * The incoming specs are ignored; this must run after the host's own measure so that
     * getMeasuredWidth and getMeasuredHeight are valid.
     */
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != DEFAULT_ASPECT_RATIO && mView instanceof AspectRatioView) {
            int newWidth = 0;
            int newHeight = 0;
            switch (dominantMeasurement) {
                case MEASUREMENT_WIDTH:
                    newWidth = mView.getMeasuredWidth();
                    // The ratio always multiplies the dominant side, so its meaning flips with the
                    // mode; width 300 at 0.5 gives height 150.
                    newHeight = (int) (newWidth * aspectRatio);
                    break;
                case MEASUREMENT_HEIGHT:
                    newHeight = mView.getMeasuredHeight();
                    // The cast truncates; height 101 at ratio 0.6 gives 60.6, so the width becomes
                    // 60.
                    newWidth = (int) (newHeight * aspectRatio);
                    break;
                default:
                    throw new IllegalStateException("Unknown measurement with ID "
                            + dominantMeasurement);
            }

            final int widthSpec = View.MeasureSpec.makeMeasureSpec(newWidth,
                    View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(newHeight,
                    View.MeasureSpec.EXACTLY);

            ((AspectRatioView) mView).onCallOnMeasure(widthSpec, heightSpec);
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        // requestLayout makes the new ratio take effect on the next measure pass; passing 0
        // disables it.
        this.aspectRatio = aspectRatio;
        mView.requestLayout();
    }

    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        if (dominantMeasurement != MEASUREMENT_HEIGHT && dominantMeasurement != MEASUREMENT_WIDTH)
            throw new IllegalArgumentException("Invalid measurement type.");

        this.dominantMeasurement = dominantMeasurement;
        mView.requestLayout();
    }

    /**
     * A host view that does not implement this gets no ratio applied, whatever its attributes say.
     */
    public interface AspectRatioView {
        void onCallOnMeasure(int widthMeasureSpec, int heightMeasureSpec);
    }
}
