/*
 * Checks that AnimationFramelayout animates its height when its child's height changes instead of
 * jumping. The first measure takes the child's 100 pixels. A later measure with a 300-pixel child
 * keeps the old height and leaves an animation on the layout. The test drives that animation by
 * hand to read the layout-params height at its start, middle and end.
 */
package com.obravia.android.animation.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnimationFramelayoutTest {

    @Test
    public void heightAnimatesFromTheOldToTheNewHeight() {
        AnimationFramelayout layout = new AnimationFramelayout(RuntimeEnvironment.getApplication());
        // WRAP_CONTENT lets the layout size itself to its child, and it is also the height put
        // back when the animation ends.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View child = new View(RuntimeEnvironment.getApplication());
        layout.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        int width = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        // An UNSPECIFIED height spec leaves the measured height to the child.
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(width, height);
        assertEquals(100, layout.getMeasuredHeight());

        child.getLayoutParams().height = 300;
        child.requestLayout();
        layout.measure(width, height);
        // the old height stays for this pass, then the animation takes it to the new one
        assertEquals(100, layout.getMeasuredHeight());
        Animation animation = layout.getAnimation();
        Transformation transformation = new Transformation();
        // At time 0 the height is still the old 100. Halfway between 100 and 300 it is 200. At the
        // end it is WRAP_CONTENT again, so the layout follows its child once more.
        animation.getTransformation(0, transformation);
        assertEquals(100, layout.getLayoutParams().height);
        animation.getTransformation(animation.getDuration() / 2, transformation);
        assertEquals(200, layout.getLayoutParams().height);
        animation.getTransformation(animation.getDuration(), transformation);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, layout.getLayoutParams().height);
    }
}
