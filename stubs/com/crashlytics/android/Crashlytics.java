package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for Crashlytics' kit (com.crashlytics.android.Crashlytics), which no registry here serves:
 * once Fabric has started it, the breadcrumbs, user and keys it is given are written to Android's log.
 * The static calls throw {@link IllegalStateException} before that, as the callers expect.
 */
public class Crashlytics {

	public final CrashlyticsCore core = new CrashlyticsCore();

	public static void log(String msg) {
		Fabric.getKit(Crashlytics.class).core.log(msg);
	}

	public static void setUserEmail(String email) {
		write("user email: " + email);
	}

	public static void setBool(String key, boolean value) {
		write("key " + key + " = " + value);
	}

	public static void setDouble(String key, double value) {
		write("key " + key + " = " + value);
	}

	public static void setFloat(String key, float value) {
		write("key " + key + " = " + value);
	}

	public static void setInt(String key, int value) {
		write("key " + key + " = " + value);
	}

	public static void setString(String key, String value) {
		write("key " + key + " = " + value);
	}

	private static void write(String what) {
		Fabric.getKit(Crashlytics.class);
		Log.i(CrashlyticsCore.TAG, what);
	}
}
