/*
 * Gson model of one catalogue tweet: the numeric id used when tweeting it, plus its text, image
 * and price, read through getters only.
 */
package com.selnenia.tweettweet.data.objects;

import com.google.gson.annotations.SerializedName;

/**
 *  POJO Class representing one tweet offered by the server
 */
public class Tweet {

    @SerializedName("Id")
    private int id;

    @SerializedName("Text")
    private String text;

    @SerializedName("Image")
    private String image;

    @SerializedName("Price")
    private int price;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }
}
