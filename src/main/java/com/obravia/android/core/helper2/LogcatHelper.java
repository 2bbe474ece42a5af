/*
 * Sends tag and message logging to the LoggingService obtained from ServiceProvider, either
 * through one lazily created instance or through the static nested Logcat class that forwards to
 * it. The enabled flag is read once from the shared parameter map when that instance is built. So
 * setParam(PARAM_ENABLED, …) must run before the first get() to have any effect.
 */
package com.obravia.android.core.helper2;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

@Deprecated
public class LogcatHelper extends AbstractHelper {

    public static final String PARAM_ENABLED = "logcat_enabled";
    private static LogcatHelper instance = null;
    private boolean mEnabled = false;


    private LogcatHelper() {
        if (hasParam(PARAM_ENABLED)) {
            // Unboxing cast: a stored value that is not a Boolean throws ClassCastException, and a
            // stored null throws NullPointerException.
            mEnabled = (Boolean)getParam(PARAM_ENABLED);
        }
    }


    @Deprecated
    public static LogcatHelper get() {
        if (instance == null) {
            instance = new LogcatHelper();
        }

        return instance;
    }


    @Deprecated
    public static class Logcat {

        @Deprecated
        public static boolean enabled() {
            return LogcatHelper.get().enabled();
        }


        @Deprecated
        public static void d(String tag, String msg) {
            ServiceProvider.get(LoggingService.class).log(tag, msg);
        }


        @Deprecated
        public static void e(String tag, String msg) {
            LogcatHelper.get().e(tag, msg);
        }
    }


    @Deprecated
    public boolean enabled() {
        return mEnabled;
    }


    @Deprecated
    public void d(String tag, String msg) {
        ServiceProvider.get(LoggingService.class).log(LoggingService.DEBUG, tag, msg);
    }


    @Deprecated
    public void w(String tag, String msg) {
        ServiceProvider.get(LoggingService.class).log(LoggingService.DEBUG, tag, msg);
    }


    @Deprecated
    public void e(String tag, String msg) {
        ServiceProvider.get(LoggingService.class).log(LoggingService.ERROR, tag, msg);
    }
}
