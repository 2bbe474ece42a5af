package com.obravia.android.services.crashlogging.fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsAnalyticsServiceTest {

    @Test
    public void leavesScreensAsBreadcrumbsAndSetsTheUser() {
        new CrashlyticsService(RuntimeEnvironment.getApplication(), null, CrashlyticsService.IGNORE_MISSING_APIKEY).start();
        CrashlyticsAnalyticsService analytics = new CrashlyticsAnalyticsService();
        analytics.trackScreen("home");
        analytics.trackEvent("category", "action");
        analytics.setUserId("id-1");

        assertEquals(Arrays.asList("log: trackScreen: home", "user id: id-1"), CrashlyticsServiceTest.logged("Crashlytics"));
    }
}
