/*
 * An ImageView that hands aspect-ratio sizing to a FeatureAspectRatio helper. The helper loads its
 * settings from the view's attributes during construction. Each measure pass runs the normal
 * ImageView measure and then gives the same specs to the helper. Through the AspectRatioView
 * interface, the helper can rerun the superclass measure via onCallOnMeasure, and the aspect-ratio
 * accessors simply forward to it.
 */
package com.obravia.android.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ObraviaImageView extends ImageView implements FeatureAspectRatio.AspectRatioView {

    private final FeatureAspectRatio mFeatureAspectRatio;

    public ObraviaImageView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ObraviaImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObraviaImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFeatureAspectRatio = new FeatureAspectRatio(this);
        // The shorter constructors pass null attributes and a defStyleAttr of 0.
        mFeatureAspectRatio.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, so the helper works after the default measured size is
        // set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mFeatureAspectRatio.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onCallOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This goes straight to ImageView's measure and skips this class's override, so a
        // re-measure requested by the helper does not loop back into the helper.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getAspectRatio() {
        return mFeatureAspectRatio.getAspectRatio();
    }

    public void setAspectRatio(float aspectRatio) {
        mFeatureAspectRatio.setAspectRatio(aspectRatio);
    }

    public int getDominantMeasurement() {
        return mFeatureAspectRatio.getDominantMeasurement();
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        mFeatureAspectRatio.setDominantMeasurement(dominantMeasurement);
    }
}
