/*
 * Fetches one tweet by id through a new ServerProxy and records the outcome in the inherited
 * response. Success stores status 1 and the BranchTweet, a connectivity failure stores 2 and the
 * exception, and a data failure stores 4 and the exception's cause.
 */
package com.selnenia.tweettweet.threading.loaders;

import android.content.Context;

import com.selnenia.tweettweet.data.objects.BranchTweet;
import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.threading.base.BaseLoader;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class TweetLoader extends BaseLoader<BranchTweet> {

	private int tweetId;
	
	public TweetLoader(Context context, int tweetId) {
		super(context);
		
		this.tweetId = tweetId;
	}
	
	@Override
	public BaseResponse<BranchTweet, Throwable> execute() {
		ServerProxy proxy = new ServerProxy(getContext());
		
		try {
			BranchTweet p = proxy.getTweet(tweetId);
			
			setStatus(1);
			setData(p);
		} catch (ConnectivityException ex) {
			ex.printStackTrace();

			setStatus(2);
			setExtra(ex);
		} catch (DataException ex) {
			ex.printStackTrace();
			
			setStatus(4);
			setExtra(ex.getCause());
		}
		
		return super.execute();
	} 
	
}
