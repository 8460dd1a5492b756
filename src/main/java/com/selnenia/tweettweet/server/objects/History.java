/*
 * Holds one page of a tweet history as Gson parses it: the JSON keys Tweets, NextOffset and
 * Profile fill the three fields, and the getters and setters only read and write them.
 */
package com.selnenia.tweettweet.server.objects;

import com.selnenia.tweettweet.data.objects.HistoryBalance;
import com.selnenia.tweettweet.data.objects.Tweet;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class History {
	@SerializedName("Tweets")
	private ArrayList<Tweet> tweets;
	
	@SerializedName("NextOffset")
	private int nextOffset;
	
	public int getNextOffset() {
		return nextOffset;
	}

	public void setNextOffset(int nextOffset) {
		this.nextOffset = nextOffset;
	}

	/**
	 * The JSON key is Profile, but its contents fill a HistoryBalance; the field stays null when
	 * that key is absent.
	 */
	@SerializedName("Profile")
	private HistoryBalance balance;

	public HistoryBalance getBalance() {
		return balance;
	}

	public void setBalance(HistoryBalance balance) {
		this.balance = balance;
	}

	public ArrayList<Tweet> getTweets() {
		return tweets;
	}

	public void setTweets(ArrayList<Tweet> tweets) {
		this.tweets = tweets;
	}
	
}
