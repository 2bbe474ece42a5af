// Stand-in for the Twitter SDK (not served here, and its sign-in needs Twitter's servers): the members the app calls.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs in the stand-in account on the main thread, as Twitter's sign-in would answer,
 * unless {@link #setAuthorizeError(TwitterException)} was given an error.
 */
public class TwitterAuthClient {

    public static final String STAND_IN_USER_NAME = "imok_standin";

    private static TwitterException authorizeError;

    /**
     * Make the next sign-ins fail with this error; null signs in again.
     */
    public static void setAuthorizeError(TwitterException error) {
        authorizeError = error;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterException error = authorizeError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.failure(error);
                } else {
                    TwitterSession session = new TwitterSession(STAND_IN_USER_NAME);
                    TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                    callback.success(new Result<>(session, null));
                }
            }
        });
    }
}
