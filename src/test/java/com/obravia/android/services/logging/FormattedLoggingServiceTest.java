package com.obravia.android.services.logging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormattedLoggingServiceTest {

    private final List<String> mLogs = new ArrayList<>();

    private final FormattedLoggingService mService = new FormattedLoggingService() {
        @Override
        protected void log(int level, String tagString, String messageString) {
            mLogs.add(level + "|" + tagString + "|" + messageString);
        }
    };

    @Test
    public void formatsThrowablesListsMapsAndTags() {
        mService.log(new IllegalStateException("boom"));
        mService.log("tag", new IllegalStateException("bang"));
        mService.log(String.class, Arrays.asList("a", null));
        mService.log((Object) 7, Collections.singletonMap("k", 1));
        mService.log("plain");

        assertTrue(mLogs.get(0), mLogs.get(0).startsWith(LoggingService.ERROR + "||java.lang.IllegalStateException: boom\n\tat "));
        assertTrue(mLogs.get(1), mLogs.get(1).startsWith(LoggingService.ERROR + "|tag|java.lang.IllegalStateException: bang"));
        assertEquals(LoggingService.DEBUG + "|java.lang.String| a\n null\n", mLogs.get(2));
        assertEquals(LoggingService.DEBUG + "|java.lang.Integer| k:  1\n", mLogs.get(3));
        assertEquals(LoggingService.DEBUG + "||plain", mLogs.get(4));
    }
}
