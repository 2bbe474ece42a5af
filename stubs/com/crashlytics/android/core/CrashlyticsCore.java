package com.crashlytics.android.core;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for Crashlytics' core (com.crashlytics.android.core.CrashlyticsCore), which no registry here serves:
 * writes the breadcrumbs, exceptions and user it is given to Android's log.
 */
public class CrashlyticsCore {

	public static final String TAG = "Crashlytics";

	/**
	 * @throws IllegalStateException if Fabric has not started Crashlytics
	 */
	public static CrashlyticsCore getInstance() {
		return Fabric.getKit(Crashlytics.class).core;
	}

	public void log(String msg) {
		Log.i(TAG, "log: " + msg);
	}

	public void logException(Throwable throwable) {
		Log.e(TAG, "non-fatal exception", throwable);
	}

	public void setUserIdentifier(String identifier) {
		Log.i(TAG, "user id: " + identifier);
	}

	public void setUserName(String name) {
		Log.i(TAG, "user name: " + name);
	}
}
