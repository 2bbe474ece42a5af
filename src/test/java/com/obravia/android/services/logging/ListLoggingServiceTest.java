package com.obravia.android.services.logging;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ListLoggingServiceTest {

    @Test
    public void handsEachMessageToEveryServiceInIt() {
        InMemoryLoggingService first = new InMemoryLoggingService();
        InMemoryLoggingService second = new InMemoryLoggingService();
        InMemoryLoggingService added = new InMemoryLoggingService();
        ListLoggingService list = new ListLoggingService(first, second);
        list.add(added);
        list.log("one");
        list.remove(second);
        list.log(LoggingService.ERROR, "tag", "two");

        assertEquals(Arrays.asList("one", "two"), first.getLogs());
        assertEquals(Arrays.asList("one"), second.getLogs());
        assertEquals(Arrays.asList("one", "two"), added.getLogs());
    }
}
