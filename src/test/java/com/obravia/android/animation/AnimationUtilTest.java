/*
 * Checks AnimationUtil on a Robolectric activity. startTransition must leave a transition pending
 * on the window's content view. startActivity must forward the options bundle on ordinary devices
 * and drop it on listed Samsung model and release pairs. ShadowBuild fakes the manufacturer, model
 * and release that isValidDevice looks at.
 */
package com.obravia.android.animation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilTest {

    @Test
    public void startTransitionBeginsOneOnTheWindowContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimationUtil.startTransition(activity);
        // The list of view groups with a pending transition is read by reflection from
        // TransitionManager's private static field.
        List<ViewGroup> pending = ReflectionHelpers.getStaticField(TransitionManager.class, "sPendingTransitions");
        // The decor view's first child is the window content the transition must be begun on.
        assertTrue(pending.contains(((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0)));
    }

    @Test
    public void startActivityPassesTheOptionsExceptOnTheListedSamsungs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(activity, Activity.class);
        Bundle options = new Bundle();
        AnimationUtil.startActivity(activity, intent, options);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertSame(intent, started.intent);
        assertSame(options, started.options);

        // With this manufacturer, model and release, startActivity still starts the intent but
        // passes no options.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM G900F");
        ShadowBuild.setVersionRelease("5.0");
        AnimationUtil.startActivity(activity, intent, options);
        assertNull(shadowOf(activity).getNextStartedActivityForResult().options);
        // The same model on 5.1 is valid, while the other model on 5.0.1 is not, so the check
        // depends on both model and release.
        ShadowBuild.setVersionRelease("5.1");
        assertTrue(AnimationUtil.isValidDevice());
        ShadowBuild.setModel("GT I9505");
        ShadowBuild.setVersionRelease("5.0.1");
        assertFalse(AnimationUtil.isValidDevice());
    }
}
