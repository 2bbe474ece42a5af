/*
 * Checks that the interpolation is the input raised to the exponent. The default exponent of 2
 * turns 0.5 into 0.25, and an exponent of 3 set later turns it into 0.125. An exponent of 0.5
 * given to the constructor turns 0.25 into 0.5.
 */
package com.obravia.android.animation.interpolator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExponentialInterpolatorTest {

    @Test
    public void interpolatesAsInputToTheExponent() {
        ExponentialInterpolator interpolator = new ExponentialInterpolator();
        assertEquals(0.25f, interpolator.getInterpolation(0.5f), 1e-6f);
        interpolator.setExponent(3);
        assertEquals(0.125f, interpolator.getInterpolation(0.5f), 1e-6f);
        assertEquals(0.5f, new ExponentialInterpolator(0.5f).getInterpolation(0.25f), 1e-6f);
    }
}
