// Stand-in for the Twitter SDK (not served here, and its sign-in needs Twitter's servers): the members the app calls.
package com.twitter.sdk.android.core;

/**
 * Keeps the active session in memory.
 */
public class SessionManager<T> {

    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
