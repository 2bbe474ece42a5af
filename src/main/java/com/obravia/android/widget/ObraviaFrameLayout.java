package com.obravia.android.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ObraviaFrameLayout extends FrameLayout implements FeatureAspectRatio.AspectRatioView {

    private final FeatureAspectRatio mFeatureAspectRatio;

    public ObraviaFrameLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public ObraviaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObraviaFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

        mFeatureAspectRatio = new FeatureAspectRatio(this);
        mFeatureAspectRatio.loadFromAttributes(attrs, defStyleAttr);
    }

    /**
     * Initialization method
     *
     * @param context      the view context
     * @param attrs        the view attributes that passed from the XML layout
     * @param defStyleAttr the style attributes to set
     */

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mFeatureAspectRatio.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onCallOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /***
     * Get the aspect ratio of this view.
     *
     * @return The aspect ratio.
     */

    public float getAspectRatio() {
        return mFeatureAspectRatio.getAspectRatio();
    }


    /***
     * Set the aspect ratio of this view.
     *
     * @param aspectRatio The desired aspect ratio.
     */

    public void setAspectRatio(float aspectRatio) {
        mFeatureAspectRatio.setAspectRatio(aspectRatio);
    }

    /**
     * Getter for the dimension that view will use for manual scaling.
     *
     * @return the dominant dimension
     */

    public int getDominantMeasurement() {
        return mFeatureAspectRatio.getDominantMeasurement();
    }

    /**
     * Sets the dimension that view will use for manual scaling.
     *
     * @param dominantMeasurement the dominant dimension
     */

    public void setDominantMeasurement(int dominantMeasurement) {
        mFeatureAspectRatio.setDominantMeasurement(dominantMeasurement);
    }
}
