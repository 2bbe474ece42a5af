/*
 * Implements the sign-in contract with the Facebook SDK. login registers a result callback on the
 * LoginManager singleton, then starts a login that asks for publishing permission. post sends the
 * text to the user's feed as a Graph API request. Both report back through the given Handler, with
 * what set to 1 for success and 0 otherwise. Connection state and account name come from the SDK's
 * current access token and profile.
 */
package be.obnonia.imok.core.model.socialnetwork;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.obnonia.imok.core.view.CoreActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Facebook sign-in through the Facebook SDK.
 */
public class FacebookHelper implements SocialNetworkHelper {

    @Override
    public void login(@NonNull CoreActivity activity, @NonNull final Handler handler) {
        // The callback is registered on the shared LoginManager before the login starts, so it is
        // in place when the result comes back.
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported the same way as an error.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(FacebookException error) {
                handler.sendEmptyMessage(0);
            }
        });
        LoginManager.getInstance().logInWithPublishPermissions(activity, Collections.singletonList("publish_actions"));
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void post(@NonNull String text, @NonNull final Handler handler) {
        JSONObject post = new JSONObject();
        try {
            post.put("message", text);
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite number, and neither can happen here,
            // so the checked exception is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/feed", post, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Any response without an error counts as posted.
                handler.sendEmptyMessage(response.getError() == null ? 1 : 0);
            }
        }).executeAsync();
    }

    @Override
    public boolean isConnected() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Nullable
    @Override
    public String getAccountName() {
        Profile profile = Profile.getCurrentProfile();
        return profile != null ? profile.getName() : null;
    }
}
