package com.selnenia.tweettweet.data.objects;

/**
 *  POJO Class representing an entry of the available tweets list
 */
public class TweetCat {
}
