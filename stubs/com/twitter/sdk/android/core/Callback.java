// Stand-in for the Twitter SDK (not served here, and its sign-in needs Twitter's servers): the members the app calls.
package com.twitter.sdk.android.core;

import retrofit.client.Response;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    public final void success(T data, Response response) {
        success(new Result<>(data, response));
    }
}
