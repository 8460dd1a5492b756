/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android), which no registry here serves: only the
 * members TweetTweet calls. Sign-in answers with the session a run or test put in place.
 */
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T mActiveSession;

    public synchronized T getActiveSession() {
        return mActiveSession;
    }

    public synchronized void setActiveSession(T session) {
        mActiveSession = session;
    }
}
