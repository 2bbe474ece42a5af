/*
 * Runs Runnable tasks on one shared thread pool, at most four at a time, in the order of a list
 * that callers extend at either end. Adding a task records it, then tryToExecuteQueue submits
 * entries not yet submitted. When a pool thread finishes one, afterExecute forgets it and starts
 * the next. Nested locks are always taken as tags, then list, then submitted map.
 */
package com.obravia.android.collections;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncQueue {

	public static enum State {
		STOPPED, ACTIVE
	}

	private static AsyncQueue _instance;

	/**
	 * Every accepted task with its tag, kept until it finishes or is removed, so adding the same
	 * task again meanwhile is ignored.
	 */
	private HashMap<Runnable, Object> mQueuedTaskTags;
	/**
	 * Tasks in run order, kept here while running too; also the lock guarding mRunningTasks.
	 */
	private LinkedList<Runnable> mSortedQueuedTasks;
	/**
	 * Future of each task handed to the pool, looked up when cancelling or when it finishes.
	 */
	private HashMap<Runnable, Future<?>> mSubmittedTask;
	private ExecutorService mThreadPool;
	private final int mMaxAsyncTasks = 4;
	private int mRunningTasks = 0;
	private State mState = State.STOPPED;

	private AsyncQueue() {
		init();
		mState = State.ACTIVE;
	}

	public static AsyncQueue get() {
		if (_instance == null) {
			_instance = new AsyncQueue();
		}

		return _instance;
	}

	private void init() {
		// The worker running afterExecute is still busy, so a submit made from there goes to the
		// one queue slot or a fifth thread.
		mThreadPool = new ThreadPoolExecutor(4, 5, 60, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(1)) {

			@Override
			protected void afterExecute(java.lang.Runnable r, Throwable t) {
				super.afterExecute(r, t);
				synchronized (mSortedQueuedTasks) { // tryToExecuteQueue() counts the tasks under this lock
					mRunningTasks--;
				}
				Log.d("Obravia", "AsyncQueue: Runnig tasks = " + mRunningTasks);
				this.remove(r);
				forgetFinishedTask(r);
				tryToExecuteQueue();
			};

		};

		mQueuedTaskTags = new HashMap<Runnable, Object>();
		mSortedQueuedTasks = new LinkedList<Runnable>();
		mSubmittedTask = new LinkedHashMap<Runnable, Future<?>>();
	}

	/**
	 * Forgets the task whose {@link Future} just finished, so that the task can be queued again.
	 */
	private void forgetFinishedTask(Runnable future) {
		Runnable task = null;
		synchronized (mSortedQueuedTasks) { // held by tryToExecuteQueue() till the Future is kept
			synchronized (mSubmittedTask) {
				for (Map.Entry<Runnable, Future<?>> item : mSubmittedTask.entrySet()) {
					if (item.getValue() == future) {
						task = item.getKey();
					}
				}
			}
		}
		if (task != null) {
			removeTask(task);
		}
	}

	public void addTaskToFront(final Runnable runnableTask, final Object tag) {
		if (mState == State.STOPPED) {
			return;
		}

		synchronized (mQueuedTaskTags) {
			if (mQueuedTaskTags.containsKey(runnableTask)) {
				return;
			}

			synchronized (mSortedQueuedTasks) {
				mSortedQueuedTasks.addFirst(runnableTask);
			}
			mQueuedTaskTags.put(runnableTask, tag);
		}

		tryToExecuteQueue();
	}

	public void addTaskToBack(final Runnable runnableTask, final Object tag) {
		if (mState == State.STOPPED) {
			return;
		}

		synchronized (mQueuedTaskTags) {
			if (mQueuedTaskTags.containsKey(runnableTask)) {
				return;
			}

			synchronized (mSortedQueuedTasks) {
				mSortedQueuedTasks.addLast(runnableTask);
			}
			mQueuedTaskTags.put(runnableTask, tag);
		}

		tryToExecuteQueue();
	}

	private void tryToExecuteQueue() {
		synchronized (mSortedQueuedTasks) {
			Runnable task;
			// Walks from the front, skips entries already submitted, and stops at four running.
			// Example: six tasks with none running submit the first four; when one ends the count
			// drops to three and the fifth goes out.
			for (int i = 0; i < mSortedQueuedTasks.size(); i++) {
				if (mRunningTasks >= mMaxAsyncTasks) {
					break;
				}

				task = mSortedQueuedTasks.get(i);
				if (task != null) {
					try {
						synchronized (mSubmittedTask) {
							if (!mSubmittedTask.containsKey(task)) {
								mSubmittedTask.put(task, mThreadPool.submit(task));
								mRunningTasks++;
							}
						}
					} catch (Exception e) {
						// Submit failed, e.g. rejected after a stop; remaining tasks stay listed.
						return;
					}
				}
			}
		}
	}

	public void removeTask(Runnable task) {
		cancelSubmittedTask(task); // before the task leaves mSubmittedTask, where its Future is found
		synchronized (mQueuedTaskTags) {
			mQueuedTaskTags.remove(task);
		}

		synchronized (mSortedQueuedTasks) {
			mSortedQueuedTasks.remove(task);
		}

		synchronized (mSubmittedTask) {
			mSubmittedTask.remove(task);
		}
	}

	private void cancelSubmittedTask(Runnable task) {
		synchronized (mSubmittedTask) {
			if (mSubmittedTask.containsKey(task)) {
				mSubmittedTask.get(task).cancel(true);
			}
		}
	}

	public void removeTag(Object tag) {
		Runnable key = null;
		synchronized (mQueuedTaskTags) {
			if (!mQueuedTaskTags.containsValue(tag)) {
				return;
			}

			for (Map.Entry<Runnable, Object> item : mQueuedTaskTags.entrySet()) {
				// Matches by identity or equals, and removes only the first matching task.
				if (item.getValue() == tag || tag != null && tag.equals(item.getValue())) {
					key = item.getKey();
					break;
				}
			}
		}

		if (key != null) {
			removeTask(key);
		}
	}

	/**
	 * Pool tasks finish, new adds are ignored; nothing sets ACTIVE again.
	 */
	public void stopSoftly() {
		mState = State.STOPPED;
		mThreadPool.shutdown();
	}

	/**
	 * Also interrupts running tasks and drops ones waiting in the pool queue.
	 */
	public void stopHard() {
		mState = State.STOPPED;
		mThreadPool.shutdownNow();
	}
}
