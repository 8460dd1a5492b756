package com.selnenia.tweettweet.threading;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader whose background work is execute(); a started loader loads once and keeps its result.
 */
public abstract class AbstractLoader<D> extends AsyncTaskLoader<D> {

	private D mResult;

	public AbstractLoader(Context context) {
		super(context);
	}

	public abstract D execute();

	@Override
	public D loadInBackground() {
		return execute();
	}

	@Override
	public void deliverResult(D data) {
		// Keeping the delivered result lets onStartLoading hand it back without running execute
		// again.
		mResult = data;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		// A null result, either never loaded or returned null by execute, loads again on every
		// start.
		if (mResult != null) {
			deliverResult(mResult);
		} else {
			forceLoad();
		}
	}
}
