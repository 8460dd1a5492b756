/*
 * Gson model of one tweet joined with the branch that offers it: the branch name, image, phone and
 * coordinates sit beside the tweet text, image and price. Fields are filled from the JSON keys in
 * the annotations and are read only through getters.
 */
package com.selnenia.tweettweet.data.objects;

import com.google.gson.annotations.SerializedName;

/**
 *  POJO Class representing the server json response for a tweet's details and its branch
 */
public class BranchTweet {

    @SerializedName("Name")
    private String name;

    @SerializedName("Text")
    private String text;

    @SerializedName("Image")
    private String image;

    @SerializedName("TweetImage")
    private String tweetImage;

    @SerializedName("Price")
    private int price;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    /**
     * When the JSON lacks the coordinates they keep the primitive default of 0.0.
     */
    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getTweetImage() {
        return tweetImage;
    }

    public int getPrice() {
        return price;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
