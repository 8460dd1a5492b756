/*
 * Gson fills the fields from the JSON keys in the annotations; the balance arrives as
 * CurrentBalance and is exposed as total.
 */
package com.selnenia.tweettweet.data.objects;

import com.google.gson.annotations.SerializedName;

/**
 *  POJO Class representing the server json response for history and balance call
 */
public class HistoryBalance {


    @SerializedName("TweetsCount")
    private int tweetsCount;

    @SerializedName("CurrentBalance")
    private int total;

    @SerializedName("Claimed")
    private int claimed;

    public int getTweetsCount() {
        return tweetsCount;
    }

    public void setTweetsCount(int tweetsCount) {
        this.tweetsCount = tweetsCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Only exactly 1 counts as claimed, so 0, 2 or a missing key all give false.
     */
    public boolean isClaimed() {
        return claimed == 1;
    }

    public void setClaimed(int claimed) {
        this.claimed = claimed;
    }


}
