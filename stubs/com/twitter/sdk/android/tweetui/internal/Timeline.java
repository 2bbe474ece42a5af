// Stand-in for the Twitter SDK (not served here, and its sign-in needs Twitter's servers): the members the app calls.
package com.twitter.sdk.android.tweetui.internal;

import com.twitter.sdk.android.core.Callback;

import java.util.List;

public interface Timeline<T> {

    void newer(Integer count, Long sinceId, Callback<List<T>> cb);

    void older(Integer count, Long maxId, Callback<List<T>> cb);
}
