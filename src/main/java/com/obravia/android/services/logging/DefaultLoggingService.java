package com.obravia.android.services.logging;

public class DefaultLoggingService extends LogcatLoggingService {

	/**
	 * @param isDebug if set, all levels are logged, otherwise only public logs
	 */
	public DefaultLoggingService(boolean isDebug) {
        super(isDebug ? ERROR : PUBLIC);
	}

}
