package com.obravia.android.services.crashlogging.fabric;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.analytics.AnalyticsService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

/**
 * this class serves as a thin layer between the analytics system and crashlytics.
 * It responds to some events from the analytics system and passes those as breadcrumbs
 * to fabric/crashlytics
 */
public class CrashlyticsAnalyticsService implements AnalyticsService {
	@Override
	public void init(@NonNull Context context) {

	}

	@Override
	public void trackEvent(String category, String action) {
	}

	@Override
	public void trackEvent(String category, String action, String label) {
	}

	@Override
	public void trackEvent(String category, String action, String label, long value) {
	}

	@Override
	public void trackEvent(String category, String action, String label, boolean isNonInteraction) {
	}

	@Override
	public void trackEvent(String category, String action, String label, long value, boolean isNonInteraction) {
	}

	/**
	 * Only screen changes reach Crashlytics, as a log line prefixed "trackScreen: "; the activity
	 * argument is never read, so the one-argument overload passes null.
	 */
	@Override
	public void trackScreen(@Nullable Object activity, String path) {
		try {
			Crashlytics.log("trackScreen: " + path);
		}catch (IllegalStateException e) {
			//This can be called before Crashlytics has been initialised
		}
	}

	@Override
	public void trackScreen(String path) {
		trackScreen(null, path);
	}

	@Override
	public void addDimension(@NonNull String dim) {

	}

	@Override
	public void removeDimension(@NonNull String dim) {

	}

	@Override
	public void setDimension(int pos, @NonNull String dim) {

	}

	@Override
	public void setUserId(@Nullable String userId) {
		try {
			// Goes through the static CrashlyticsCore singleton, not a kit held by this class, so
			// it can throw before Fabric is set up.
			CrashlyticsCore.getInstance().setUserIdentifier(userId);
		}catch (IllegalStateException e) {
			//This can be called before Crashlytics has been initialised
		}
	}

}
