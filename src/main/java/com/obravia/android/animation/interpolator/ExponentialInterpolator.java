/*
 * Eases animation progress by raising it to a settable power, so with the default exponent 2
 * motion starts slow and speeds up.
 */
package com.obravia.android.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Exponential interpolator
 *
 * formula: val^exponent
 */
public class ExponentialInterpolator implements Interpolator {

	private float mExponent = 2.0f;

	public ExponentialInterpolator() {}

	public ExponentialInterpolator(float exponent) {
		mExponent = exponent;
	}

	public void setExponent(float exponent) {
		mExponent = exponent;
	}

	@Override
	public float getInterpolation(float input) {
		// With exponent 2, an input of 0.5 gives 0.25.
		return (float) Math.pow(input, mExponent);
	}
}
