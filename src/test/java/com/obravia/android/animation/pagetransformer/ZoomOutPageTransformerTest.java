/*
 * Checks that ZoomOutPageTransformer shrinks, fades and shifts a page in a laid-out ViewPager by
 * how far the page is from the centre. The pager's left padding moves the centred position from 0
 * to 0.25. Beyond one page either way, the scale and alpha stay at their defaults.
 */
package com.obravia.android.animation.pagetransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZoomOutPageTransformerTest {

    @Test
    public void pagesShrinkAndFadeByTheirDistanceFromTheCentre() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        View page = new View(RuntimeEnvironment.getApplication());
        pager.addView(page);
        // content 200 x 100 after a left padding of 50, which shifts the positions by 0.25
        pager.setPadding(50, 0, 0, 0);
        pager.layout(0, 0, 250, 100);
        ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();

        // 0.25 is the centre once the padding shift is taken off, so the page keeps full scale and
        // alpha.
        transformer.transformPage(page, 0.25f);
        assertEquals(1f, page.getScaleX(), 1e-4f);
        assertEquals(1f, page.getAlpha(), 1e-4f);

        // 0.35 is 0.1 past the centre and gives scale 0.9. The expected shift is minus half the 20
        // pixels of width lost, plus a quarter of the 10 pixels of height lost.
        transformer.transformPage(page, 0.35f);
        assertEquals(0.9f, page.getScaleY(), 1e-4f);
        assertEquals(0.5f + 0.5f / 3, page.getAlpha(), 1e-4f);
        assertEquals(-10f + 2.5f, page.getTranslationX(), 1e-4f);
        // 0.15 is the same distance on the other side, so only the translation's sign flips.
        transformer.transformPage(page, 0.15f);
        assertEquals(10f - 2.5f, page.getTranslationX(), 1e-4f);

        // 1.5 either way is beyond one page, where both values are held at the minimum constants.
        for (float far : new float[]{-1.5f, 1.5f}) {
            transformer.transformPage(page, far);
            assertEquals(ZoomOutPageTransformer.DEFAULT_MINSCALE, page.getScaleX(), 1e-4f);
            assertEquals(ZoomOutPageTransformer.DEFAULT_MINALPHA, page.getAlpha(), 1e-4f);
        }
    }
}
