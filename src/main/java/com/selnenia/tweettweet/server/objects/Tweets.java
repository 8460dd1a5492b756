/*
 * Holds one page of tweets as Gson parses it, together with the available tweet categories, the
 * next paging offset, the current balance and the limit dates. Each field maps to one JSON key,
 * and the accessors only read and write the fields.
 */
package com.selnenia.tweettweet.server.objects;

import com.selnenia.tweettweet.data.objects.CurrentBalance;
import com.selnenia.tweettweet.data.objects.LimitDates;
import com.selnenia.tweettweet.data.objects.Tweet;
import com.selnenia.tweettweet.data.objects.TweetCat;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Tweets {

	@SerializedName("Tweets")
	private ArrayList<Tweet> tweets;
	
	@SerializedName("AvailableTweets")
	private ArrayList<TweetCat> availableTweets;

	public int getNextOffset() {
		return nextOffset;
	}

	public void setNextOffset(int nextOffset) {
		this.nextOffset = nextOffset;
	}

	public ArrayList<TweetCat> getAvailableTweets() {
		return availableTweets;
	}

	public void setAvailableTweets(ArrayList<TweetCat> availableTweets) {
		this.availableTweets = availableTweets;
	}

	/**
	 * Declared below its accessors, but still filled from the NextOffset key; it stays 0 when the
	 * key is absent.
	 */
	@SerializedName("NextOffset")
	private int nextOffset;

	/**
	 * Unlike History, the Profile key here fills a CurrentBalance.
	 */
	@SerializedName("Profile")
	private CurrentBalance balance;

	public CurrentBalance getBalance() {
		return balance;
	}

	public void setBalance(CurrentBalance balance) {
		this.balance = balance;
	}

	public ArrayList<Tweet> getTweets() {
		return tweets;
	}

	public void setTweets(ArrayList<Tweet> tweets) {
		this.tweets = tweets;
	}
	
	/**
	 * Read from the Dates key; it stays null when the response has no such key.
	 */
	@SerializedName("Dates")
	private LimitDates dates;

	public LimitDates getDates() {
		return dates;
	}

	public void setDates(LimitDates dates) {
		this.dates = dates;
	}
}
