package com.obravia.android.services.logging;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileLoggingServiceTest {

    @Test
    public void appendsEachMessageToItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new FileLoggingService(context).log("first", "one");
        new FileLoggingService(context).log(LoggingService.ERROR, "second", "two");

        File file = new File(context.getCacheDir(), context.getPackageName() + "-logs");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\S+ \t first : one"));
        assertTrue(lines.get(1), lines.get(1).endsWith(" \t second : two"));
    }
}
