package com.obravia.android.services.logging;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class InMemoryLoggingServiceTest {

    private int mUpdates;

    @Test
    public void keepsTheLastMessagesAndTellsItsListener() {
        InMemoryLoggingService service = new InMemoryLoggingService(2);
        service.setListener(new InMemoryLoggingService.OnLogsUpdatedListener() {
            @Override
            public void onLogsUpdated() {
                mUpdates++;
            }
        });
        service.log("one");
        service.log("two");
        service.log("three");

        assertEquals(Arrays.asList("two", "three"), service.getLogs());
        assertEquals(3, mUpdates);
    }
}
