/*
 * Gives loaders one BaseResponse, created in the constructor and filled through setStatus, setData
 * and setExtra. execute returns that same object, so a subclass fills it and then calls
 * super.execute() to hand it back.
 */
package com.selnenia.tweettweet.threading.base;

import android.content.Context;

import com.selnenia.tweettweet.threading.AbstractLoader;

public abstract class BaseLoader<T> extends AbstractLoader<BaseResponse<T, Throwable>> {

	protected BaseResponse<T, Throwable> response;

	public BaseLoader(Context context) {
		super(context);
		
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
	public BaseResponse<T, Throwable> execute() {
		return response;
	}
}
