// Stand-in for the Twitter SDK (not served here, and its sign-in needs Twitter's servers): the members the app calls.
package com.twitter.sdk.android.core;

import retrofit.client.Response;

public class Result<T> {

    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
