/*
 * Passes every log call unchanged to each service in the list, in list order. It holds mListLock
 * for the whole loop, so add and remove wait until a broadcast finishes. When the no-argument
 * constructor is used, the list is created as a Vector on first use.
 */
package com.obravia.android.services.logging;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Wrapper for multiple logging services.
 * 
 * Supports adding and removing of services at run time.
 */
public class ListLoggingService implements LoggingService {
	
	/**
	 * Guards mList, including its creation in ensureInstantiated.
	 */
	private final Object mListLock = new Object();
	private List<LoggingService> mList;
	
	
	public ListLoggingService() {
	}

	/**
	 * @param list The list to use (usually a Vector)
	 */
	public ListLoggingService(@NonNull List<LoggingService> list) {
		// The caller's list is kept by reference, so changes made to it from outside do not take
		// mListLock.
		mList = list;
	}

	public ListLoggingService(@NonNull LoggingService... list) {
		// The varargs are copied into a Vector, because the list from Arrays.asList has a fixed
		// size and would reject add and remove.
		mList = new Vector<LoggingService>(Arrays.asList(list));
	}
	
	/**
	 * Callers hold mListLock, so two threads cannot both create the list.
	 */
	private void ensureInstantiated() {
		if (mList == null) {
			mList = new Vector<LoggingService>();
		}
	}

	public void add(@NonNull LoggingService service) {
		synchronized (mListLock) {
			ensureInstantiated();
			mList.add(service);
		}
	}

	public void remove(@NonNull LoggingService service) {
		synchronized (mListLock) {
			ensureInstantiated();
			// Removes only the first equal entry, so a service added twice is still called once
			// after one remove.
			mList.remove(service);
		}
	}

	@Override
	public void log(Object message) {
		synchronized (mListLock) {
			ensureInstantiated();
			// An exception thrown by one service stops delivery to the services after it.
			for (LoggingService loggingService : mList) {
				loggingService.log(message);
			}
		}
	}

	@Override
	public void log(Object tag, Object message) {
		synchronized (mListLock) {
			ensureInstantiated();
			for (LoggingService loggingService : mList) {
				loggingService.log(tag, message);
			}
		}
	}

	@Override
	public void log(int level, Object message) {
		synchronized (mListLock) {
			ensureInstantiated();
			for (LoggingService loggingService : mList) {
				loggingService.log(level, message);
			}
		}
	}

	@Override
	public void log(int level, Object tag, Object message) {
		synchronized (mListLock) {
			ensureInstantiated();
			for (LoggingService loggingService : mList) {
				loggingService.log(level, tag, message);
			}
		}
	}

}
