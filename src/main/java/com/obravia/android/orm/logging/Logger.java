package com.obravia.android.orm.logging;

import android.support.annotation.NonNull;

/**
 * Represents a Logger, which intercepts eventhandling during runtime.
 */
public interface Logger {

    /**
     * A simple logging message is emitted to the log system.
     *
     * @param message
     */
    void onLogMessage(@NonNull String message);

    /**
     * A throwable was trigger besides callbacks.
     *
     * @param throwable
     */
    void onLogThrowable(@NonNull Throwable throwable);
}
