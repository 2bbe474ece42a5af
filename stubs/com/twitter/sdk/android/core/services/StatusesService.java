// Stand-in for the Twitter SDK (not served here, and its sign-in needs Twitter's servers): the members the app calls.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the statuses it is given in memory, per account, as Twitter's servers would, and answers
 * timelines from them, newest first; answers on the main thread.
 */
public class StatusesService {

    private static final int MAX_LENGTH = 140;
    private static final HashMap<String, List<Tweet>> timelines = new HashMap<>();
    private static long lastId;

    private final TwitterSession session;

    public StatusesService(TwitterSession session) {
        this.session = session;
    }

    public void update(String status, Callback<Tweet> cb) {
        if (session == null) {
            answer(cb, null, new TwitterException("Could not authenticate you."));
        } else if (status.length() > MAX_LENGTH) {
            answer(cb, null, new TwitterException("Status is over " + MAX_LENGTH + " characters."));
        } else {
            // Ids count up from 1 across all accounts, unlike Twitter's large generated ids.
            Tweet tweet = new Tweet(++lastId, status);
            timeline(session.getUserName()).add(0, tweet);
            answer(cb, tweet, null);
        }
    }

    public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId, Boolean trimUser,
                             Boolean excludeReplies, Boolean contributeDetails, Boolean includeRetweets, Callback<List<Tweet>> cb) {
        List<Tweet> tweets = new ArrayList<>();
        // Only screenName picks the timeline, and userId, trimUser, excludeReplies,
        // contributeDetails and includeRetweets are ignored; a null count returns every match,
        // where Twitter's API defaults to 20.
        for (Tweet tweet : timeline(screenName)) {
            if ((sinceId == null || tweet.id > sinceId) && (maxId == null || tweet.id <= maxId)
                    && (count == null || tweets.size() < count)) {
                tweets.add(tweet);
            }
        }
        answer(cb, tweets, null);
    }

    private static List<Tweet> timeline(String screenName) {
        if (!timelines.containsKey(screenName)) {
            timelines.put(screenName, new ArrayList<Tweet>());
        }
        return timelines.get(screenName);
    }

    private static <T> void answer(final Callback<T> cb, final T data, final TwitterException error) {
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    cb.failure(error);
                } else {
                    cb.success(new Result<>(data, null));
                }
            }
        });
    }
}
