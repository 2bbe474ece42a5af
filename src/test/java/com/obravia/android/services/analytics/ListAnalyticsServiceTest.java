package com.obravia.android.services.analytics;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.InMemoryLoggingService;
import com.obravia.android.services.logging.LoggingService;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ListAnalyticsServiceTest {

    private final InMemoryLoggingService mLogs = new InMemoryLoggingService();

    @Before
    public void registerLogs() {
        ServiceProvider.register(LoggingService.class, mLogs);
    }

    @Test
    public void dummyServiceLogsWhatItIsGiven() {
        DummyAnalyticsService dummy = new DummyAnalyticsService();
        dummy.trackScreen(this, "home");
        dummy.trackEvent("category", "action", "label", 3, true);
        dummy.setUserId("user-1");

        assertEquals(Arrays.asList(
                "trackScreen(\"" + getClass().getName() + "\", \"home\")",
                "trackEvent(\"category\", \"action\", \"label\", 3, isNonInteraction? true)",
                "Setting userId to: user-1"), mLogs.getLogs());
    }

    @Test
    public void handsEachCallToEveryServiceInIt() {
        ListAnalyticsService list = new ListAnalyticsService(new DummyAnalyticsService());
        list.add(new DummyAnalyticsService());
        list.trackScreen("home");
        list.trackEvent("category", "action");

        assertEquals(Arrays.asList("trackScreen(\"null\", \"home\")", "trackScreen(\"null\", \"home\")",
                "trackEvent(\"category\", \"action\")", "trackEvent(\"category\", \"action\")"), mLogs.getLogs());
    }
}
