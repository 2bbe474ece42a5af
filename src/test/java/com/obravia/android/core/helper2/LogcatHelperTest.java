/*
 * Checks that the logging helper reads its enabled flag and context from shared static state and
 * writes through whichever logging service is registered. The service must be registered, the
 * manager initialised with the application context and the parameter set before the first helper
 * call. The test then checks the log entries and the helper's stored preferences.
 */
package com.obravia.android.core.helper2;

import android.content.Context;
import android.util.Log;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LogcatLoggingService;
import com.obravia.android.services.logging.LoggingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogcatHelperTest {

    @Test
    public void helpersReadTheirParamsAndContextAndLogThroughTheLoggingService() {
        // The helper finds its logger through this registry, so a logcat-backed service is put in
        // place before anything logs.
        ServiceProvider.register(LoggingService.class, new LogcatLoggingService(LoggingService.ERROR));
        Context context = RuntimeEnvironment.getApplication();
        HelperManager.init(context);
        // Parameters live on the shared base class, so setting the flag here is what makes
        // enabled() return true.
        AbstractHelper.setParam(LogcatHelper.PARAM_ENABLED, true);

        assertTrue(LogcatHelper.Logcat.enabled());
        LogcatHelper.Logcat.e("helper", "failed");
        LogcatHelper.Logcat.d("helper", "done");
        // The recorded log keeps call order: index 0 is the error entry and index 1 is the debug
        // entry.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("helper").get(0).type);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("helper").get(1).type);

        // commit() writes synchronously, so the next line can read the value back at once. The
        // file read there is named after the helper's class name and opened in private mode (0).
        LogcatHelper.get().getPreferences().edit().putString("key", "value").commit();
        assertEquals("value", context.getSharedPreferences(LogcatHelper.class.getName(), 0).getString("key", null));
    }
}
