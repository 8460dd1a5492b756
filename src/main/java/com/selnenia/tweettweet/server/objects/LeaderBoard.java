/*
 * Gson model of one leaderboard page, holding the rows and the offset to request next. Only the
 * offset has a setter, so callers can move the paging point after parsing.
 */
package com.selnenia.tweettweet.server.objects;

import com.selnenia.tweettweet.data.objects.Leader;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a leader board page.
 */
public class LeaderBoard {
	@SerializedName("Leaders")
	private ArrayList<Leader> leaders;

	@SerializedName("NextOffset")
	private int nextOffset;

	public ArrayList<Leader> getLeaders() {
		return leaders;
	}

	public int getNextOffset() {
		return nextOffset;
	}

	public void setNextOffset(int nextOffset) {
		this.nextOffset = nextOffset;
	}
}
