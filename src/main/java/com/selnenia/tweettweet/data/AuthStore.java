/*
 * Persists the signed-in user's access key and name in a private SharedPreferences file and reads
 * them back. Each instance, and each static helper call, opens the same file by name, so values
 * written through one are visible through any other. Every write uses commit, which finishes
 * writing before it returns.
 */
package com.selnenia.tweettweet.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A wrapper around SharedPreferences related to Authentication
 * Use the class in order to get or set different Auth-related info
 */
public class AuthStore {

    private static String PREFERENCES_KEY = "tweet_tweet_bob_authentication_store_prefs";
    private Context mContext;
    private SharedPreferences mPreferences;

    /**
     * Private so callers go through get; the context is kept only so getContext can hand it back.
     */
    private AuthStore(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * @return A new associated AuthStore object
     */
    public static AuthStore get(Context context) {
        return new AuthStore(context);
    }

    public Context getContext() {
        return mContext;
    }

    public void clear() {
        // Removes both the access key and the name in one synchronous write, so both getters
        // return null afterwards.
        mPreferences.edit().clear().commit();
    }

    //------------------------------------------------------- Access Key

    public void setAccessKey(String accessKey) {
        mPreferences.edit().putString("pref_access_key", accessKey).commit();
    }

    public static void setAccessKey(Context context, String accessKey) {
        AuthStore.get(context).setAccessKey(accessKey);
    }

    public String getAccessKey() {
        // Returns null until setAccessKey has stored a value, and again after clear.
        return mPreferences.getString("pref_access_key", null);
    }

    public static String getAccessKey(Context context) {
        return AuthStore.get(context).getAccessKey();
    }

    //------------------------------------------------------- Name

    public void setName(String name) {
        mPreferences.edit().putString("pref_name", name).commit();
    }

    public static void setName(Context context, String name) {
        AuthStore.get(context).setName(name);
    }

    public String getName() {
        return mPreferences.getString("pref_name", null);
    }

    public static String getName(Context context) {
        return AuthStore.get(context).getName();
    }
}
