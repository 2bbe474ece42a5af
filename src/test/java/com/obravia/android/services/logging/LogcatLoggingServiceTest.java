package com.obravia.android.services.logging;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogcatLoggingServiceTest {

    private static List<String> logged(String tag) {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            result.add(item.type + " " + item.msg.length() + " " + item.msg.charAt(0));
        }
        return result;
    }

    @Test
    public void logsAtOrAboveItsLevelAndSplitsLongMessages() {
        LoggingService service = new LogcatLoggingService(LoggingService.DEBUG);
        service.log(LoggingService.ERROR, "level", "e");
        service.log(LoggingService.DEBUG, "level", "d");
        service.log(LoggingService.PUBLIC, "level", "p");
        assertEquals(Arrays.asList(Log.DEBUG + " 1 d", Log.VERBOSE + " 1 p"), logged("level"));

        StringBuilder longMessage = new StringBuilder();
        for (int i = 0; i < 9000; i++) {
            longMessage.append(i < 4000 ? 'a' : i < 8000 ? 'b' : 'c');
        }
        service.log(LoggingService.PUBLIC, "long", longMessage.toString());
        assertEquals(Arrays.asList(Log.VERBOSE + " 4000 a", Log.VERBOSE + " 4000 b", Log.VERBOSE + " 1000 c"), logged("long"));
    }

    @Test
    public void defaultServiceLogsAllLevelsOnlyForDebug() {
        new DefaultLoggingService(true).log(LoggingService.ERROR, "debug", "e");
        new DefaultLoggingService(false).log(LoggingService.ERROR, "release", "e");
        new DefaultLoggingService(false).log(LoggingService.PUBLIC, "release", "p");
        assertEquals(Arrays.asList(Log.ERROR + " 1 e"), logged("debug"));
        assertEquals(Arrays.asList(Log.VERBOSE + " 1 p"), logged("release"));
    }
}
