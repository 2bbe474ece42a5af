/*
 * Passes each analytics call on to a list of AnalyticsService instances, calling them in list
 * order with the same arguments. The list and every pass over it are guarded by one private lock,
 * so add and remove wait until any call being passed on has finished, and the services run while
 * that lock is held. After the no-argument constructor the list stays null until first use, which
 * is why every method calls ensureInstantiated first.
 */
package com.obravia.android.services.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ListAnalyticsService implements AnalyticsService {
    /**
     * Null until first use after the no-argument constructor. The list constructor stores the
     * given list itself, so add and remove change the caller's list too.
     */
    private List<AnalyticsService> mList;
    /**
     * The lock is kept apart from mList because mList may be replaced while it is still null, and
     * a lock on a changing field would not exclude anything.
     */
    private final Object mListLock = new Object();

    public ListAnalyticsService() {
    }

    public ListAnalyticsService(@NonNull List<AnalyticsService> list) {
        mList = list;
    }

    /**
     * The argument order sets the order of forwarding. Passing no services gives an empty list
     * that is not null.
     */
    public ListAnalyticsService(@NonNull AnalyticsService... list) {
        // copy into a growable list so add() and remove() keep working
        mList = new Vector<>(Arrays.asList(list));
    }

    /**
     * Must run while mListLock is held, because the null check and the assignment are two steps
     * that another thread could otherwise interleave.
     */
    private void ensureInstantiated() {
        if (mList == null) {
            mList = new Vector<>();
        }
    }

    public void add(@NonNull AnalyticsService service) {
        synchronized (mListLock) {
            ensureInstantiated();
            // Duplicates are not checked, so a service added twice receives each call twice.
            mList.add(service);
        }
    }

    public void remove(@NonNull AnalyticsService service) {
        synchronized (mListLock) {
            ensureInstantiated();
            // List.remove(Object) drops one matching entry, the first found by equals, so removing
            // a service that was added twice leaves one copy. A service that is not present is
            // ignored.
            mList.remove(service);
        }
    }

    @Override
    public void init(@NonNull Context context) {
        synchronized (mListLock) {
            ensureInstantiated();
            // If a service throws, the services after it do not get the call, and the exception
            // leaves this method with the lock released.
            for (AnalyticsService service : mList) {
                service.init(context);
            }
        }
    }

    @Override
    public void trackScreen(@Nullable Object trackedObject, String path) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.trackScreen(trackedObject, path);
            }
        }
    }

    @Override
    public void trackEvent(String category, String event) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.trackEvent(category, event);
            }
        }
    }

    @Override
    public void trackEvent(String category, String event, String label) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.trackEvent(category, event, label);
            }
        }
    }

    @Override
    public void trackEvent(String category, String event, String label, long value) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.trackEvent(category, event, label, value);
            }
        }
    }

    @Override
    public void trackEvent(String category, String event, String label, boolean nonInteraction) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.trackEvent(category, event, label, nonInteraction);
            }
        }
    }

    @Override
    public void trackEvent(String category, String event, String label, long value,
                           boolean nonInteraction) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.trackEvent(category, event, label, value, nonInteraction);
            }
        }
    }

    @Override
    public void addDimension(@NonNull String value) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.addDimension(value);
            }
        }
    }

    @Override
    public void removeDimension(@NonNull String pos) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.removeDimension(pos);
            }
        }
    }

    @Override
    public void setDimension(int pos, @NonNull String value) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.setDimension(pos, value);
            }
        }
    }

    @Override
    public void setUserId(@Nullable String userId) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService service : mList) {
                service.setUserId(userId);
            }
        }
    }

    /**
     * Defaults to {@link #trackScreen(Object, String)} with tracked object being passed as {@code null}.
     *
     * @param path the absolute path of the currently tracked object
     */
    @Override
    public void trackScreen(String path) {
        trackScreen(null, path);
    }
}
