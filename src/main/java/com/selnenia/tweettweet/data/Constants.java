package com.selnenia.tweettweet.data;

/**
 * An utility class used to contain constant values that are often used
 */
public class Constants {

    // The threshold after which player wins
    public static final int WIN_THRESHOLD = 100;


    // The daily tweets threshold
    public static final int DAILY_TWEETS_THRESHOLD = 4;

    /**
     * Remaining-tweets value at which no more tweets are available for the day.
     */
    public static final int NO_MORE_TWEETS_THRESHOLD = 0;



    // Common intent extras
    public static final String EXTRA_TWEET_OBJECT = "tweet_tweet_tweet_object";
    /**
     * Intent extra keys are shared between sender and receiver; changing a value breaks any screen
     * still reading the old one.
     */
    public static final String EXTRA_TWEET_ID = "tweet_tweet_tweet_ids";
    public static final String EXTRA_TWEET_LOCATION = "tweet_tweet_tweet_location";
    public static final String EXTRA_NEXT_OFFSET = "tweet_tweet_next_offset";
    public static final String EXTRA_DATE = "tweet_tweet_tweet_date";
}
