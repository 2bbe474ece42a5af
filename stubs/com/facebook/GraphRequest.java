// Stand-in for the Facebook SDK (not served here, and its sign-in needs Facebook's servers): the members the app calls.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Posts to the signed-in user's feed (the only graph path the app posts to), kept in memory per user as Facebook's servers would keep them;
 * answers on the main thread.
 */
public class GraphRequest {

    private static final HashMap<String, List<JSONObject>> feeds = new HashMap<>();

    private final AccessToken accessToken;
    private final JSONObject graphObject;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(accessToken, graphObject, callback);
    }

    /**
     * @return the posts in this user's feed, oldest first.
     */
    public static List<JSONObject> getFeed(String userId) {
        List<JSONObject> feed = feeds.get(userId);
        return feed != null ? feed : new ArrayList<JSONObject>();
    }

    public void executeAsync() {
        FacebookRequestError error = null;
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            error = new FacebookRequestError();
        } else {
            List<JSONObject> feed = getFeed(accessToken.getUserId());
            feed.add(graphObject);
            feeds.put(accessToken.getUserId(), feed);
        }
        final GraphResponse response = new GraphResponse(error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
