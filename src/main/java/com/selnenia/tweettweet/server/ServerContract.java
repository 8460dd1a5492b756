package com.selnenia.tweettweet.server;

/**
 * The default contract between the client and the server in calls, parameters, etc
 */
public class ServerContract {

    // The names of request parameters
    public interface PARAMS {

        /**
         * Parameter names must match what the server expects exactly.
         */
        String API_ACCESS = "APIAccess";
        String TWITTER_ID = "twitterId";
        String NAME = "name";
        String TWITTER_SETTINGS = "twitterSettings";
        String DATE = "date";
        String OFFSET = "offset";
        String LAST_ID = "lastId";
        String TWEET_ID = "tweetId";
        String TOKEN = "token";
        String PHONE_NUMBER = "phoneNumber";
        String EMAIL = "email";
    }

    // The urls for each web service
    public interface API {

        /**
         * Every endpoint is built from this base, so changing it moves all calls together.
         */
        String URL = "https://service.example/apis/v1/";
        String LOGIN = URL + "Login";
        String GET_TWEETS = URL + "GetTweets";
        String GET_TWEET = URL + "TweetInfo";
        String SEND_TWEET = URL + "Tweet";
        String CONFIRM_TWEET = URL + "Tweeted";
        String CLAIM = URL + "Claim";
        String GET_LEADER_BOARD = URL + "GetLeaderBoard";
        String GET_HISTORY = URL + "GetHistory";
        String FB_SHARE = URL + "FbShare";
    }
}
