/*
 * Fetches one page of history at the given offset through a new ServerProxy and records the
 * outcome in the inherited response. Success stores status 1 and the History, a connectivity
 * failure stores 2 and the exception, and a data failure stores 4 and the exception's cause.
 */
package com.selnenia.tweettweet.threading.loaders;

import android.content.Context;

import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.server.objects.History;
import com.selnenia.tweettweet.threading.base.BaseLoader;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class HistoryLoader extends BaseLoader<History> {

	private Integer offset;
	
	public HistoryLoader(Context context, Integer offset) {
		super(context);
		
		this.offset = offset;
	}
	
	@Override
	public BaseResponse<History, Throwable> execute() {
		ServerProxy proxy = new ServerProxy(getContext());
		
		try {
			History p = proxy.getHistory(offset);
			
			setStatus(1);
			setData(p);
		} catch (ConnectivityException ex) {
			ex.printStackTrace();

			setStatus(2);
			setExtra(ex);
		} catch (DataException ex) {
			ex.printStackTrace();
			
			setStatus(4);
			// The cause is stored, not the DataException itself, so extra is null when the
			// exception carries no cause.
			setExtra(ex.getCause());
		}
		
		return super.execute();
	} 
	
}
