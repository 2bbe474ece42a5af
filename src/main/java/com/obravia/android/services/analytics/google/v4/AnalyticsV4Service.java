/*
 * Sends Google Analytics v4 event and screen hits through one Tracker, adding to every hit the
 * custom dimensions saved by setDimension. The constructor only stores the context and the
 * property id. init builds the tracker, so init must run before any track or setUserId call,
 * because mTracker stays null until then. Each send method fills a builder, hands it to an
 * addGlobalDimensionsToBuilder overload to copy the saved dimensions, and then sends it.
 */
package com.obravia.android.services.analytics.google.v4;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.analytics.AnalyticsService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsV4Service implements AnalyticsService {

	private Context mContext;
	private Tracker mTracker;
	private String mGaId;
	@Nullable
	private String userId;
	@Nullable
	private HashMap<Integer, String> mGlobalCustomDimensions;

	public AnalyticsV4Service(@NonNull Context context, @NonNull String gaId) {
		this.mContext = context;
		this.mGaId = gaId;
	}

	@Override
	public void init(@NonNull Context context) {
		// Uses the context given to the constructor; the context passed to init is not read.
		GoogleAnalytics googleAnalyticsInstance = GoogleAnalytics.getInstance(mContext);
		// dispatch data every 30 seconds
		googleAnalyticsInstance.setLocalDispatchPeriod(30);
		// The tracker is created for the stored id; the local dispatch period set above applies to
		// the shared GoogleAnalytics instance that owns it.
		mTracker = googleAnalyticsInstance.newTracker(mGaId);
	}

	@Override
	public void trackEvent(String category, String action) {
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);

		addGlobalDimensionsToBuilder(builder);

		mTracker.send(builder.build());
	}

	@Override
	public void trackEvent(String category, String action, String label) {
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);

		addGlobalDimensionsToBuilder(builder);

		mTracker.send(builder.build());
	}

	@Override
	public void trackEvent(String category, String action, String label, long value) {
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value);

		addGlobalDimensionsToBuilder(builder);

		mTracker.send(builder.build());
	}

	@Override
	public void trackEvent(String category, String action, String label, boolean nonInteraction) {
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setNonInteraction(nonInteraction);

		addGlobalDimensionsToBuilder(builder);

		mTracker.send(builder.build());
	}

	@Override
	public void trackEvent(String category, String action, String label, long value, boolean nonInteraction) {
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).setNonInteraction(nonInteraction);

		addGlobalDimensionsToBuilder(builder);

		mTracker.send(builder.build());
	}

	@Override
	public void trackScreen(@Nullable Object activity, String path) {
		// The screen name is set on the tracker rather than on the hit, so it also goes with later
		// hits until it is changed.
		mTracker.setScreenName(path);
		HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
		addGlobalDimensionsToBuilder(builder);
		mTracker.send(builder.build());
	}

	@Override
	public void trackScreen(String path) {
		// The activity argument is not read by the two-argument form, so null is passed.
		trackScreen(null, path);
	}

	@Override
	public void addDimension(@NonNull String dim) {
	}

	@Override
	public void removeDimension(@NonNull String dim) {
	}

	@Override
	public void setDimension(@IntRange(from = 1) int pos, @Nullable String dim) {
		if (mGlobalCustomDimensions == null)
			mGlobalCustomDimensions = new HashMap<>();
		mGlobalCustomDimensions.put(pos, dim);
	}

	@Override
	public void setUserId(@Nullable String userId) {
		this.userId = userId;
		// A null id is sent to the tracker as an empty string.
		mTracker.setClientId(userId == null ? "" : userId);
	}

	/**
	 * Copies each non-null entry onto the hit as a custom dimension at its index, and does nothing
	 * if setDimension was never called; the AppViewBuilder overload below repeats this because the
	 * two builders are separate types.
	 */
	private void addGlobalDimensionsToBuilder(@NonNull HitBuilders.EventBuilder builder) {
		if (mGlobalCustomDimensions != null) {
			for (int globalDim : mGlobalCustomDimensions.keySet()) {
				String dimValue = mGlobalCustomDimensions.get(globalDim);
				if (dimValue != null) {
					builder.setCustomDimension(globalDim, dimValue);
				}
			}
		}
	}

	private void addGlobalDimensionsToBuilder(@NonNull HitBuilders.AppViewBuilder builder) {
		if (mGlobalCustomDimensions != null) {
			for (int globalDim : mGlobalCustomDimensions.keySet()) {
				String dimValue = mGlobalCustomDimensions.get(globalDim);
				if (dimValue != null) {
					builder.setCustomDimension(globalDim, dimValue);
				}
			}
		}
	}

}
