package com.selnenia.tweettweet.data.objects;

import com.google.gson.annotations.SerializedName;

/**
 *  POJO Class representing the server json response for the balance of the tweets call
 */
public class CurrentBalance {

    /**
     * Tweets left for the selected day.
     */
    @SerializedName("Daily")
    private int daily;

    /**
     * Like Daily, Total reads 0 when the key is missing.
     */
    @SerializedName("Total")
    private int total;

    public int getDaily() {
        return daily;
    }

    public int getTotal() {
        return total;
    }
}
