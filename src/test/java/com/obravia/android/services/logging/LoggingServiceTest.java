/*
 * Covers the logging services and how each one routes a message. The logcat service filters by its
 * level and splits long text. The default service's behaviour depends on a debug flag. The file
 * service appends timestamped lines to one cache file. The in-memory service keeps a bounded
 * history and signals a listener. The list service forwards to a set that can change.
 * FormattedLoggingService turns throwables, lists, maps and class or object tags into strings
 * before its single abstract log.
 */
package com.obravia.android.services.logging;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggingServiceTest {

    /**
     * Counts onLogsUpdated calls from the listener set in the in-memory test.
     */
    private int mUpdates;

    /**
     * Renders each entry as its android.util.Log priority, a space and the message, so one
     * assertion checks the level mapping and the text together.
     */
    private static List<String> logcat(String tag) {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            result.add(item.type + " " + item.msg);
        }
        return result;
    }

    @Test
    public void logcatLogsAtOrAboveItsLevelAndSplitsLongMessages() {
        LoggingService service = new LogcatLoggingService(LoggingService.DEBUG);
        service.log(LoggingService.ERROR, "level", "e");
        service.log(LoggingService.DEBUG, "level", "d");
        service.log(LoggingService.PUBLIC, "level", "p");
        // At threshold DEBUG, the ERROR message is dropped while DEBUG and PUBLIC pass, so these
        // levels don't follow logcat's severity order. PUBLIC is written at Log.VERBOSE priority.
        assertEquals(Arrays.asList(Log.DEBUG + " d", Log.VERBOSE + " p"), logcat("level"));

        // 9000 characters split into chunks of 4000 give three parts: 4000, 4000 and 1000.
        service.log(LoggingService.PUBLIC, "long", new String(new char[9000]).replace('\0', 'a'));
        List<ShadowLog.LogItem> parts = ShadowLog.getLogsForTag("long");
        assertEquals(3, parts.size());
        assertEquals(4000, parts.get(0).msg.length());
        assertEquals(1000, parts.get(2).msg.length());

        // With the debug flag set, an ERROR message reaches logcat. Without it, ERROR is dropped
        // and only PUBLIC gets through, again at VERBOSE.
        new DefaultLoggingService(true).log(LoggingService.ERROR, "debug", "e");
        new DefaultLoggingService(false).log(LoggingService.ERROR, "release", "e");
        new DefaultLoggingService(false).log(LoggingService.PUBLIC, "release", "p");
        assertEquals(Arrays.asList(Log.ERROR + " e"), logcat("debug"));
        assertEquals(Arrays.asList(Log.VERBOSE + " p"), logcat("release"));
    }

    @Test
    public void fileServiceAppendsEachMessageToItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two separate instances write to the same file, named after the package with "-logs", and
        // the second line follows the first. Each write therefore appends instead of replacing.
        new FileLoggingService(context).log("first", "one");
        new FileLoggingService(context).log(LoggingService.ERROR, "second", "two");

        List<String> lines = Files.readAllLines(new File(context.getCacheDir(), context.getPackageName() + "-logs").toPath());
        assertEquals(2, lines.size());
        // A line is a date, a time with its fraction and any non-space characters after it, then "
        // \t ", the tag, " : " and the message. In the two-string form, the first string is the
        // tag.
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d [\\d:.]+\\S+ \t first : one"));
        assertTrue(lines.get(1), lines.get(1).endsWith(" \t second : two"));
    }

    @Test
    public void inMemoryKeepsTheLastMessagesAndListHandsThemToEachService() {
        // Capacity 2: after three messages, only the last two remain.
        InMemoryLoggingService first = new InMemoryLoggingService(2);
        first.setListener(new InMemoryLoggingService.OnLogsUpdatedListener() {
            @Override
            public void onLogsUpdated() {
                mUpdates++;
            }
        });
        InMemoryLoggingService second = new InMemoryLoggingService();
        InMemoryLoggingService added = new InMemoryLoggingService();
        // Services passed to the constructor and added later get the same calls, and a removed
        // service gets none after its removal.
        ListLoggingService list = new ListLoggingService(first, second);
        list.add(added);
        list.log("one");
        list.remove(second);
        list.log("tag", "two");
        list.log(LoggingService.ERROR, "three");

        assertEquals(Arrays.asList("two", "three"), first.getLogs());
        // The listener fires once for each message received, even when the message evicts an older
        // one: three logs give three calls.
        assertEquals(3, mUpdates);
        assertEquals(Arrays.asList("one"), second.getLogs());
        assertEquals(Arrays.asList("one", "two", "three"), added.getLogs());
    }

    @Test
    public void formatsThrowablesListsMapsAndTags() {
        final List<String> logs = new ArrayList<>();
        // Subclasses implement only this three-string log. The public overloads format their
        // arguments and hand the level, tag and text here.
        FormattedLoggingService service = new FormattedLoggingService() {
            @Override
            protected void log(int level, String tagString, String messageString) {
                logs.add(level + "|" + tagString + "|" + messageString);
            }
        };
        service.log(new IllegalStateException("boom"));
        service.log(String.class, Arrays.asList("a", null));
        service.log((Object) 7, Collections.singletonMap("k", 1));

        // A lone throwable is logged at ERROR with an empty tag, and its text is the stack trace,
        // beginning with the exception's toString.
        assertTrue(logs.get(0), logs.get(0).startsWith(LoggingService.ERROR + "||java.lang.IllegalStateException: boom\n\tat "));
        // A Class tag becomes the class name. Each list element, null included, becomes a line
        // that starts with a space.
        assertEquals(LoggingService.DEBUG + "|java.lang.String| a\n null\n", logs.get(1));
        // An object tag becomes its class name. A map entry renders as the key, a colon, two
        // spaces and the value.
        assertEquals(LoggingService.DEBUG + "|java.lang.Integer| k:  1\n", logs.get(2));
    }
}
