package com.obravia.android.services.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.IService;

public interface AnalyticsService extends IService {

    void init(@NonNull Context context);

    /**
     * @param trackedObject the object you want to track, preferable an {@code Activity} or {@code Fragment}.
     * @param path          the absolute path of the currently tracked object
     */
    void trackScreen(@Nullable Object trackedObject, String path);

    /**
     * Sends an event.
     */
    void trackEvent(String category, String event);

    /**
     * Sends an event.
     */
    void trackEvent(String category, String event, String label);

    /**
     * Sends an event.
     */
    void trackEvent(String category, String event, String label, long value);

    /**
     * Sends an event.
     */
    void trackEvent(String category, String event, String label, boolean nonInteraction);

    /**
     * Sends an event.
     */
    void trackEvent(String category, String event, String label, long value, boolean nonInteraction);

    /**
     * Sets the userId of the user using the app.
     */
    void setUserId(@Nullable String userId);

    @Deprecated
    void addDimension(@NonNull String value);

    void setDimension(int pos, @NonNull String value);

    void removeDimension(@NonNull String pos);

    /**
     * Defaults to {@link #trackScreen(Object, String)} with tracked object being passed as {@code null}.
     *
     * @param path the absolute path of the currently tracked object
     */
    void trackScreen(String path);
}
