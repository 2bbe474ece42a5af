/*
 * Checks under Robolectric that clicking an AbstractUrlSpan hands its URL to the subclass's
 * two-argument onClick and starts no activity, while a URLSpan clicked on the same bare View
 * starts an ACTION_VIEW intent for that URL; the activity's shadow records what was started.
 */
package com.obravia.android.text.linkify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbstractUrlSpanTest {

    @Test
    public void clickOnAUrlSpanGoesToTheSubclassWithItsUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View widget = new View(activity);
        // A one-element array lets the anonymous subclass store the URL it receives from inside
        // its override.
        final String[] clicked = new String[1];
        new AbstractUrlSpan("https://example.org/ok") {
            @Override
            public void onClick(View view, String url) {
                clicked[0] = url;
            }
        }.onClick(widget);
        assertEquals("https://example.org/ok", clicked[0]);
        // handled by the subclass: nothing is opened
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the plain URLSpan opens its URL
        new URLSpan("https://example.org/ok").onClick(widget);
        // getNextStartedActivity takes the recorded intent off the queue; the null check above
        // shows the first click queued none.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/ok"), opened.getData());
    }
}
