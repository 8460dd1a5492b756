package com.selnenia.tweettweet;

import android.support.v4.app.FragmentActivity;

/**
 * The base of every screen of the app.
 */
public class BaseActivity extends FragmentActivity {
}
