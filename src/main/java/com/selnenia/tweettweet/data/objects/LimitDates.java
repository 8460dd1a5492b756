package com.selnenia.tweettweet.data.objects;

import com.google.gson.annotations.SerializedName;

/**
 *  POJO Class representing the first and last day that can be picked, in seconds like the
 *  dates sent to the server
 */
public class LimitDates {

    /**
     * Both values are in seconds, and the date picker limits take milliseconds. For example,
     * 1700000000 s is 1700000000000 ms.
     */
    @SerializedName("StartDate")
    private long startDate;

    @SerializedName("EndDate")
    private long endDate;

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }
}
