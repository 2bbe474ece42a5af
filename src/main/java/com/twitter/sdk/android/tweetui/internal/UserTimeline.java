/*
 * Fetches pages of one user's tweets through a StatusesService. Both newer and older feed the same
 * request method; they differ only in whether the given id becomes the since bound or the max
 * bound. The caller's callback is wrapped so that each result is split into its data and response
 * before being passed on.
 */
package com.twitter.sdk.android.tweetui.internal;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.List;

public class UserTimeline implements Timeline<Tweet> {
    private final String screenName;
    private final StatusesService statusesService;

    public UserTimeline(String screenName, StatusesService statusesService) {
        this.screenName = screenName;
        this.statusesService = statusesService;
    }

    @Override
    public void newer(Integer count, Long timelineId, Callback<List<Tweet>> cb) {
        // The given id goes in as sinceId with no max bound, asking for tweets after it.
        userTimelineRequest(count, timelineId, null, cb);
    }

    @Override
    public void older(Integer count, Long timelineId, Callback<List<Tweet>> cb) {
        // The given id goes in as maxId with no since bound, paging backwards from it.
        userTimelineRequest(count, null, timelineId, cb);
    }

    private void userTimelineRequest(Integer count, Long sinceId, Long maxId, Callback<List<Tweet>> cb) {
        final Callback<List<Tweet>> userTimelineCallback = getUserTimelineCallback(cb);
        // Only the screen name, count and one id bound vary between calls; every other argument is
        // fixed.
        statusesService.userTimeline(null, screenName, count, sinceId, maxId, false, true, null, null, userTimelineCallback);
    }

    private Callback<List<Tweet>> getUserTimelineCallback(final Callback<List<Tweet>> cb) {
        final Callback<List<Tweet>> userTimelineCallback;
        // A null caller callback stays null, so the service is handed no callback at all.
        if (cb == null) {
            userTimelineCallback = null;
        } else {
            userTimelineCallback = new Callback<List<Tweet>>() {
                @Override
                public void success(Result<List<Tweet>> result) {
                    // Unpacks the result into its tweet list and response for the caller's
                    // two-argument success.
                    cb.success(result.data, result.response);
                }

                @Override
                public void failure(TwitterException exception) {
                    cb.failure(exception);
                }
            };
        }
        return userTimelineCallback;
    }
}
