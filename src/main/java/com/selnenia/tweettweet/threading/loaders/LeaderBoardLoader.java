/*
 * Fetches a leaderboard page for the given date and offset through a new ServerProxy and records
 * the outcome in the inherited response. Success stores status 1 and the LeaderBoard, a
 * connectivity failure stores 2 and the exception, and a data failure stores 4 and the exception's
 * cause.
 */
package com.selnenia.tweettweet.threading.loaders;

import android.content.Context;

import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.server.objects.LeaderBoard;
import com.selnenia.tweettweet.threading.base.BaseLoader;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.obtalia.reloaded.networking.exceptions.DataException;

public class LeaderBoardLoader extends BaseLoader<LeaderBoard> {

	private long date;
	private Integer offset;

	public LeaderBoardLoader(Context context, long date, Integer offset) {
		super(context);

		this.date = date;
		this.offset = offset;
	}

	@Override
	public BaseResponse<LeaderBoard, Throwable> execute() {
		ServerProxy proxy = new ServerProxy(getContext());

		try {
			LeaderBoard p = proxy.getLeaderBoard(date, offset);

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

		// Any other exception from the proxy is not caught; it propagates, and the response is
		// left as it was.
		return super.execute();
	}

}
