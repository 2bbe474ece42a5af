/*
 * Writes formatted log lines to logcat and drops any whose service level is below the threshold
 * given at construction. Service DEBUG maps to logcat DEBUG, PUBLIC to VERBOSE, and any other
 * level to ERROR.
 */
package com.obravia.android.services.logging;

import android.support.annotation.NonNull;
import android.util.Log;

public class LogcatLoggingService extends FormattedLoggingService {

    /**
     * Threshold compared with the service level; with the default PUBLIC (3), ERROR (1) and DEBUG
     * (2) fail the level >= 3 check, so only PUBLIC lines print.
     */
    private int mLoggingLevel = LoggingService.PUBLIC;

    /**
     * Messages longer than this are printed in pieces of at most this many characters.
     */
    private static final int PRINT_STRING_LIMIT_LENGTH = 4000;

    public LogcatLoggingService() {}

    public LogcatLoggingService(int loggingLevel){
        mLoggingLevel = loggingLevel;
    }

    @Override
    protected void log(int level, String tagString, String messageString) {
        if (level == LoggingService.DEBUG) {
            level = LoggingService.DEBUG;
        }
        int logcatLevel;
        switch (level) {
            case LoggingService.DEBUG:
                logcatLevel = Log.DEBUG;
                break;
            case LoggingService.PUBLIC:
                logcatLevel = Log.VERBOSE;
                break;
            default:
                logcatLevel = Log.ERROR;
                break;
        }

        // the threshold is compared against the service level, not the logcat priority
        if (level >= mLoggingLevel) {
            if (messageString.length() > PRINT_STRING_LIMIT_LENGTH) {
                logLongString(logcatLevel, tagString, messageString);
            } else {
                Log.println(logcatLevel, tagString, messageString);
            }
        }
    }

    private void logLongString(int logLevel, @NonNull String tag, @NonNull String logString) {
        // Runs length/4000 + 1 times: a 9000-character message gives i = 0, 1, 2 and prints
        // characters 0–4000, 4000–8000 and 8000–9000.
        for(int i=0; i<=logString.length()/PRINT_STRING_LIMIT_LENGTH; i++) {
            int start = i*PRINT_STRING_LIMIT_LENGTH;
            int end = (i+1)*PRINT_STRING_LIMIT_LENGTH;
            if(end > logString.length()){
                end = logString.length();
            }
            Log.println(logLevel, tag, logString.substring(start, end));
        }
    }

}
