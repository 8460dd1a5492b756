/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), which no registry here serves: only the
 * members TweetTweet calls. Sign-in answers with the session a run or test put in place.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class StatusesService {
    /**
     * Every status posted through update, oldest first.
     */
    public final List<String> posted = new ArrayList<>();

    /**
     * Only records, where Twitter Kit posts to Twitter.
     */
    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive,
                       Double latitude, Double longitude, String placeId,
                       Boolean displayCoordinates, Boolean trimUser, Callback<Tweet> cb) {
        posted.add(status);
        cb.success(new Result<>(new Tweet(status)));
    }
}
