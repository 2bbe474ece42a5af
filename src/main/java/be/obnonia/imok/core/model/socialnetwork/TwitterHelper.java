/*
 * Implements the sign-in contract with the Twitter SDK. login runs the SDK's authorization flow
 * from the activity, and post sends the text as a status update through the API client. Both
 * report to the Handler with what 1 on success and 0 on failure. Connection state and account name
 * both come from the session manager's active session, which logout clears.
 */
package be.obnonia.imok.core.model.socialnetwork;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.obnonia.imok.core.view.CoreActivity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * Twitter sign-in through the Twitter SDK.
 */
public class TwitterHelper implements SocialNetworkHelper {

    @Override
    public void login(@NonNull CoreActivity activity, @NonNull final Handler handler) {
        new TwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void failure(TwitterException exception) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void logout() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    @Override
    public void post(@NonNull String text, @NonNull final Handler handler) {
        TwitterCore.getInstance().getApiClient().getStatusesService().update(text, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void failure(TwitterException exception) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return getSession() != null;
    }

    @Nullable
    @Override
    public String getAccountName() {
        TwitterSession session = getSession();
        // Null when no session is active, as the getAccountName contract requires.
        return session != null ? session.getUserName() : null;
    }

    @Nullable
    private TwitterSession getSession() {
        // isConnected and getAccountName share this method, so both read the same session state.
        return TwitterCore.getInstance().getSessionManager().getActiveSession();
    }
}
