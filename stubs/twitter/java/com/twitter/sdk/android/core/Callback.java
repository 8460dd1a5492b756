/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), which no registry here serves: only the
 * members TweetTweet calls. Sign-in answers with the session a run or test put in place.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
