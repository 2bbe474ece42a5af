/*
 * Drives AnalyticsV4Service against the real Google Analytics library in dry-run mode and reads
 * back the hits that library logs under the GAv4 tag. A custom dimension and a user id are set
 * first. Both the event hit and the screen-view hit must carry them, along with their own fields.
 */
package com.obravia.android.services.analytics.google.v4;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsV4ServiceTest {

    @Test
    public void sendsEventsAndScreensWithDimensionsAndUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(context).setDryRun(true);
        AnalyticsV4Service service = new AnalyticsV4Service(context, "UA-12345-1");
        service.init(context);
        service.setDimension(1, "blue");
        service.setUserId("user-1");
        service.trackEvent("category", "action", "label", 5, true);
        service.trackScreen("home");

        // in dry run, Google Analytics logs each hit from its own thread instead of sending it
        List<String> hits = new ArrayList<>();
        // Polls up to 200 times, 50 ms apart, for about 10 seconds in all. The list is rebuilt on
        // each pass from the full log, so a hit is never counted twice.
        for (int i = 0; i < 200 && hits.size() < 2; i++) {
            Thread.sleep(50);
            hits.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                if (item.msg.startsWith("Dry run enabled. Would have sent hit: ")) {
                    // Inserts ", " after the prefix and appends "," at the end, so every
                    // key=value, the first and last included, sits between commas. A check for ",
                    // ev=5," then can't match a longer key or value.
                    hits.add(item.msg.replace(": ", ": , ") + ",");
                }
            }
        }
        assertEquals(2, hits.size());
        for (String part : new String[]{"t=event", "tid=UA-12345-1", "ec=category", "ea=action", "el=label", "ev=5", "ni=1", "cd1=blue", "cid=user-1"}) {
            // The whole hit is the failure message, so a miss shows every parameter that was sent.
            assertTrue(hits.get(0), hits.get(0).contains(", " + part + ","));
        }
        for (String part : new String[]{"t=screenview", "cd=home", "cd1=blue", "cid=user-1"}) {
            assertTrue(hits.get(1), hits.get(1).contains(", " + part + ","));
        }
    }
}
