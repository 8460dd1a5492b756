/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), which no registry here serves: only the
 * members TweetTweet calls. Sign-in answers with the session a run or test put in place.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
    private final StatusesService mStatusesService = new StatusesService();

    public StatusesService getStatusesService() {
        return mStatusesService;
    }
}
