/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry here
 * serves: only the members TweetTweet calls. Fields and hits are kept in memory.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker sInstance;

    /**
     * Context unused here, unlike the library.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
