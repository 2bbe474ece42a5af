/*
 * Declares a crash-logging service: a start call, logging of messages and throwables, user
 * identity fields, and key-value pairs set through five typed overloads.
 */
package com.obravia.android.services.crashlogging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.IService;

public interface CrashLoggingService extends IService {

	void start();

	void log(@Nullable String msg);

	void logException(@Nullable Throwable e);

	void setUserId(@Nullable String identifier);

	void setUserName(@Nullable String name);

	void setUserEmail(@Nullable String email);

	/**
	 * Only the key is marked non-null; the String value carries no nullness annotation.
	 */
	void set(@NonNull String key, String value);

	void set(@NonNull String key, boolean value);

	void set(@NonNull String key, double value);

	void set(@NonNull String key, float value);

	void set(@NonNull String key, int value);

}
