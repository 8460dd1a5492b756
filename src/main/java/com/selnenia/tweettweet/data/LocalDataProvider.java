/*
 * Keeps two one-way flags in a private preferences file: whether the terms were accepted and
 * whether a Facebook share was recorded. Both read as false until marked, and nothing here sets
 * them back to false.
 */
package com.selnenia.tweettweet.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  An util class for storing and retrieving local app data
 */
public class LocalDataProvider {

    private static String PREFERENCES_KEY = "tweet_tweet_bob_local_prefs_3";
    private SharedPreferences preferences;

    public LocalDataProvider(Context context) {

        preferences =  context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh object on each call; every one reads the same file.
     */
    public static LocalDataProvider getInstance(Context context) {

        return new LocalDataProvider(context);

    }

    public boolean hasAgreedToTerms() {
        return preferences.getBoolean("pref_agree_terms", false);
    }

    public void markAgreeTerms() {
        preferences.edit().putBoolean("pref_agree_terms", true).commit();
    }

    public boolean hasSharedOnFb() {
        return preferences.getBoolean("pref_fb_share", false);
    }

    public void markAsSharedOnFb() {
        preferences.edit().putBoolean("pref_fb_share", true).commit();
    }
}
