/*
 * Fetches a page of tweets for a date through a new ServerProxy, paged by offset and last id, and
 * records the outcome in the inherited response. Success stores status 1 and the Tweets, a
 * connectivity failure stores 2 and the exception, and a data failure stores 4 and the exception's
 * cause.
 */
package com.selnenia.tweettweet.threading.loaders;

import android.content.Context;

import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.server.objects.Tweets;
import com.selnenia.tweettweet.threading.base.BaseLoader;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class TweetsLoader extends BaseLoader<Tweets> {

	private long date;
	private Integer offset;
	private Integer lastId;
	
	public TweetsLoader(Context context, long date, Integer offset, Integer lastId) {
		super(context);
		
		this.date = date;
		this.offset = offset;
		this.lastId = lastId;
	}
	
	@Override
	public BaseResponse<Tweets, Throwable> execute() {
		ServerProxy proxy = new ServerProxy(getContext());
		
		try {
			// offset and lastId are boxed Integers and are passed to the proxy unchanged, null
			// included.
			Tweets p = proxy.getTweets(date, offset, lastId);
			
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
		
		// Any exception other than the two caught above propagates, and the response is left as it
		// was.
		return super.execute();
	} 
	
}
