/*
 * Checks that ListAnalyticsService hands each call to every service it holds, whether given at
 * construction or added later. Two DummyAnalyticsService instances write their calls to an
 * InMemoryLoggingService registered as the LoggingService, and the test reads them back.
 */
package com.obravia.android.services.analytics;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.InMemoryLoggingService;
import com.obravia.android.services.logging.LoggingService;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ListAnalyticsServiceTest {

    @Test
    public void handsEachCallToEveryDummyServiceWhichLogsIt() {
        InMemoryLoggingService logs = new InMemoryLoggingService();
        // The dummies log through the LoggingService the provider hands out, so registering this
        // one makes their output readable here.
        ServiceProvider.register(LoggingService.class, logs);
        ListAnalyticsService list = new ListAnalyticsService(new DummyAnalyticsService());
        list.add(new DummyAnalyticsService());
        list.trackScreen(this, "home");
        list.trackEvent("category", "action", "label", 3, true);
        list.setUserId("user-1");

        String screen = "trackScreen(\"" + getClass().getName() + "\", \"home\")";
        String event = "trackEvent(\"category\", \"action\", \"label\", 3, isNonInteraction? true)";
        String user = "Setting userId to: user-1";
        // Each line appears twice in a row because both dummies handle one call before the list
        // moves on to the next call.
        assertEquals(Arrays.asList(screen, screen, event, event, user, user), logs.getLogs());
    }
}
