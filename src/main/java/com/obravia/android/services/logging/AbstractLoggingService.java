/*
 * Each convenience log overload fills in DEFAULT_LEVEL (DEBUG) and/or the null DEFAULT_TAG, then
 * forwards to the single abstract three-argument log that subclasses implement.
 */
package com.obravia.android.services.logging;

public abstract class AbstractLoggingService implements LoggingService {

	public static final int DEFAULT_LEVEL = DEBUG;
	public static final Object DEFAULT_TAG = null;

	@Override
	public void log(Object message) {
		log(DEFAULT_LEVEL, DEFAULT_TAG, message);
	}

	@Override
	public void log(Object tag, Object message) {
		log(DEFAULT_LEVEL, tag, message);
	}

	@Override
	public void log(int level, Object message) {
		log(level, DEFAULT_TAG, message);
	}
	
	@Override
	public abstract void log(int level, Object tag, Object message);

}
