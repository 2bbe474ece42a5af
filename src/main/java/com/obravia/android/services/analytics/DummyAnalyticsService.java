/*
 * Implements the analytics interface without sending data anywhere. Each trackScreen, trackEvent
 * and setUserId call builds a readable text of its arguments and logs it at verbose level. The
 * LoggingService for that is fetched from ServiceProvider on every call. init and the three
 * dimension methods do nothing, and the one-argument trackScreen forwards to the two-argument form
 * with a null object.
 */
package com.obravia.android.services.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

public class DummyAnalyticsService implements AnalyticsService {

    @Override
    public void init(@NonNull Context context) {

    }

    @Override
    public void trackScreen(@Nullable Object trackedObject, String path) {
        // Only the class name of the tracked object is logged, not its contents. A String object
        // with path /home gives trackScreen("java.lang.String", "/home"), and a null object gives
        // trackScreen("null", "/home").
        String text = "trackScreen(\"";

        if (trackedObject != null) {
            text += trackedObject.getClass().getName();
        } else {
            text += "null";
        }
        text += "\", \"" + path + "\")";

        // The logger is looked up here rather than cached in a field, so whichever LoggingService
        // ServiceProvider holds at call time receives the text.
        ServiceProvider.get(LoggingService.class)
                .log(Log.VERBOSE, this, text);
    }

    @Override
    public void trackEvent(String category, String event) {
        String text = "trackEvent(\"";
        text += category;
        text += "\", \"";
        text += event;
        text += "\")";
        ServiceProvider.get(LoggingService.class)
                .log(Log.VERBOSE, this, text);
    }

    @Override
    public void trackEvent(String category, String event, String label) {
        String text = "trackEvent(\"";
        text += category;
        text += "\", \"";
        text += event;
        text += "\", \"";
        text += label;
        text += "\")";
        ServiceProvider.get(LoggingService.class)
                .log(Log.VERBOSE, this, text);
    }

    @Override
    public void trackEvent(String category, String event, String label, long value) {
        String text = "trackEvent(\"";
        text += category;
        text += "\", \"";
        text += event;
        text += "\", \"";
        text += label;
        text += "\", ";
        // The long is appended unquoted as a decimal, so ("ui", "tap", "ok", 3) logs
        // trackEvent("ui", "tap", "ok", 3).
        text += value;
        text += ")";
        ServiceProvider.get(LoggingService.class)
                .log(Log.VERBOSE, this, text);
    }

    @Override
    public void trackEvent(String category, String event, String label, boolean nonInteraction) {
        // The nonInteraction flag is not part of this text, so the log line reads the same as the
        // three-argument form.
        String text = "trackEvent(\"";
        text += category;
        text += "\", \"";
        text += event;
        text += "\", \"";
        text += label;
        text += "\")";
        ServiceProvider.get(LoggingService.class)
                .log(Log.VERBOSE, this, text);
    }

    @Override
    public void trackEvent(String category, String event, String label, long value,
                           boolean nonInteraction) {
        String text = "trackEvent(\"";
        text += category;
        text += "\", \"";
        text += event;
        text += "\", \"";
        text += label;
        text += "\", ";
        text += value;
        text += ", ";
        // The flag is labelled in the text, so value 3 with true ends in ", 3, isNonInteraction?
        // true)".
        text += "isNonInteraction? ";
        text += nonInteraction;
        text += ")";
        ServiceProvider.get(LoggingService.class)
                .log(Log.VERBOSE, this, text);
    }

    /**
     * Dimension changes are neither stored nor logged.
     */
    @Override
    public void addDimension(@NonNull String value) {

    }

    @Override
    public void removeDimension(@NonNull String pos) {

    }

    @Override
    public void setDimension(int pos, @NonNull String value) {

    }

    @Override
    public void setUserId(@Nullable String userId) {
        // A null userId is concatenated as the word null.
        String log = "Setting userId to: " + userId;
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, this, log);
    }

    /**
     * Defaults to {@link #trackScreen(Object, String)} with tracked object being passed as {@code null}.
     *
     * @param path the absolute path of the currently tracked object
     */
    @Override
    public void trackScreen(String path) {
        trackScreen(null, path);
    }
}
