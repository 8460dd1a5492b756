/*
 * Gson model of one leaderboard row: a name, an image, a tweet count and an amount, read through
 * getters only.
 */
package com.selnenia.tweettweet.data.objects;

import com.google.gson.annotations.SerializedName;

/**
 *  POJO Class representing one row of the leader board
 */
public class Leader {

    @SerializedName("Name")
    private String name;

    @SerializedName("Tweets")
    private int tweets;

    @SerializedName("Amount")
    private int amount;

    @SerializedName("Image")
    private String image;

    public String getName() {
        return name;
    }

    public int getTweets() {
        return tweets;
    }

    public int getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }
}
