/*
 * Declares the logging contract: four log overloads that add an optional level and tag to a
 * message, and the three level values that LogLevel limits callers to at compile time.
 */
package com.obravia.android.services.logging;

import android.support.annotation.IntDef;

import com.obravia.android.services.IService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoggingService extends IService {

	/**
	 * LogcatLoggingService treats larger numbers as passing its threshold more easily.
	 */
	public static final int ERROR = 1;
	public static final int DEBUG = 2;
	public static final int PUBLIC = 3;

	@IntDef({ERROR, DEBUG, PUBLIC})
	@Retention(RetentionPolicy.SOURCE)
	public @interface LogLevel {
	}

	void log(Object message);

	void log(Object tag, Object message);

	void log(@LogLevel int level, Object message);

	void log(@LogLevel int level, Object tag, Object message);

}
