/*
 * Gives tasks one BaseResponse, created in the constructor and filled through the setters. execute
 * returns that same object, so subclasses fill it and then call super.execute().
 */
package com.selnenia.tweettweet.threading.base;

import android.content.Context;

import com.selnenia.tweettweet.threading.AbstractTask;

public abstract class BaseTask<T> extends AbstractTask<BaseResponse<T, Throwable>> {

	/**
	 * Hides AbstractTask.response. getResponse returns the same object only after a run, once
	 * AbstractTask has stored what execute returned.
	 */
	protected BaseResponse<T, Throwable> response;

	/**
	 * @param ctx - The context to use.
	 */
	public BaseTask(Context ctx) {
		super(ctx);
		
		response = new BaseResponse<T, Throwable>();
	}
	
	protected void setStatus(int status) {
		if (response != null) response.setStatus(status);
	}
	
	protected void setData(T data) {
		if (response != null) response.setData(data);
	}
	
	protected void setExtra(Throwable extra) {
		if (response != null) response.setExtra(extra);
	}

	@Override
	protected BaseResponse<T, Throwable> execute(Object... params) {
		return response;
	}
}
