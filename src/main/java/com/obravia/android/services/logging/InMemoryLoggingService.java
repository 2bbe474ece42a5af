package com.obravia.android.services.logging;

import java.util.List;
import java.util.Vector;

/**
 * Store all logs in memory
 */
public class InMemoryLoggingService extends FormattedLoggingService {

	private List<String> mLogs;
    private OnLogsUpdatedListener mListener;

	/**
	 * Small listener to indicate when a new log has been added to the internal list
	 */
	public interface OnLogsUpdatedListener {
		void onLogsUpdated();
	}

	/**
	 * LimitedSizeVector will maximum have as many elements as defined in its constructor.
	 *
	 * In case of overflow, the oldest element is deleted.
	 * @param <O> the object class to store in the vector
	 */
	public static class LimitedSizeVector<O> extends Vector<O> {
		private int mMaxSize;

		public LimitedSizeVector(int maxSize) {
			mMaxSize = maxSize;
		}

		@Override
		public synchronized boolean add(O e) {
			// Adds first, then trims the head. With maxSize 50, the 51st add evicts the first
			// entry. Only add(O) enforces the limit, and with maxSize 0 or below every entry is
			// removed at once.
			boolean result = super.add(e);
			if (size() > mMaxSize) {
				try {
					removeElementAt(0);
				} catch(ArrayIndexOutOfBoundsException error) {
					// do nothing
				}
			}
			// Returns the result of super.add even when an older element was evicted.
			return result;
		}
	}

	/**
	 * Default constructor. The default size of the log list is 50
	 *
	 * Use the InMemoryLoggingService(int maxSize) constructor to provide your own size
	 */
	public InMemoryLoggingService(){
		this(50);
	}

	/**
	 * Creates a new instance of InMemoryLoggingService with a maximum size of maxSize elements.
	 *
	 * @param maxSize
	 */
	public InMemoryLoggingService(int maxSize) {
		mLogs = new LimitedSizeVector<>(maxSize);
	}


    public void setListener(OnLogsUpdatedListener listener) {
        this.mListener = listener;
    }

	@Override
	public void log(int level, String tagString, String messageString) {
		// Only the formatted message is kept; level and tag are dropped. The listener runs on the
		// logging thread after each add.
		mLogs.add(messageString);
        if(mListener != null) mListener.onLogsUpdated();
	}

	/**
	 * Returns all logs from memory
	 */
	public List<String> getLogs(){
		// Returns the live list, not a copy, so callers see later additions and can change its
		// contents.
		return mLogs;
	}

}
