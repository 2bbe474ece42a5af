/*
 * Exercises small UI and intent utilities under Robolectric: mail intent building, launcher
 * category detection, long-press tooltips shown as toasts, and a background task helper. The
 * tooltip test counts toasts across setup, content-description changes and removal. The task test
 * needs the main looper to be idled before the posted result becomes visible.
 */
package com.obravia.android.core.util;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void intentUtilBuildsMailIntentsAndSpotsTheLauncherCategory() {
        // With only a subject, the subject travels in the mailto URI query, and the space is
        // percent-encoded as %20.
        assertEquals("mailto:ann@example.com?subject=I%20am%20OK",
                IntentUtil.createMailIntent("ann@example.com", "I am OK").getDataString());
        // With a body, the three-argument form uses ACTION_SENDTO, keeps just the address in the
        // data, and puts subject and body in extras.
        Intent mail = IntentUtil.createMailIntent("ann@example.com", "Hello", "All is well");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("ann@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("All is well", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Only the category matters: ACTION_MAIN alone is not enough, and null gives false rather
        // than throwing.
        assertTrue(IntentUtil.hasLauncherCategory(new Intent().addCategory(Intent.CATEGORY_LAUNCHER)));
        assertFalse(IntentUtil.hasLauncherCategory(new Intent(Intent.ACTION_MAIN)));
        assertFalse(IntentUtil.hasLauncherCategory(null));
    }

    @Test
    public void cheatSheetShowsItsTextInAToastOnLongPress() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View send = new View(parent.getContext());
        View described = new View(parent.getContext());
        parent.addView(send);
        parent.addView(described);
        // The first view gets fixed text. The second, set up without text, shows its content
        // description as it is at long-press time.
        CheatSheet.setup(send, "Send");
        CheatSheet.setup(described);

        assertTrue(send.performLongClick());
        assertEquals("Send", ShadowToast.getTextOfLatestToast());
        // The description is set after setup and still appears, so it is read on each long press.
        described.setContentDescription("Cancel");
        assertTrue(described.performLongClick());
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        // With no description the long click is not consumed, so performLongClick returns false
        // and no toast is added.
        described.setContentDescription(null);
        assertFalse("nothing to show", described.performLongClick());
        // After removal the long press shows nothing, so the count stays at the two toasts shown
        // so far.
        CheatSheet.remove(send);
        send.performLongClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void asyncTaskExecuteByForceRunsInTheBackgroundAndPostsTheResult() throws Exception {
        final List<String> posted = new ArrayList<>();
        // doInBackground reports which looper it runs on, so the returned text proves where it
        // ran.
        ObraviaAsyncTask<String, Void, String> task = new ObraviaAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return params[0] + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " in background");
            }

            @Override
            protected void onPostExecute(String result) {
                posted.add(result);
            }
        };

        // executeByForce returns a future-like handle; get waits up to five seconds for the
        // background result.
        assertEquals("sent in background", task.executeByForce("sent").get(5, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper, so the list stays empty until the looper is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sent in background"), posted);
    }
}
