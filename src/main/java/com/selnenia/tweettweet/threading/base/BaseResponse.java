package com.selnenia.tweettweet.threading.base;

/**
 * Result of a loader or task: status 1 success, 2 connectivity failure, 4 data failure; the data
 * on success and the failure in extra.
 */
public class BaseResponse<D, E> {
	/**
	 * status and extra are public as well as reachable through accessors. The default 0 matches
	 * none of 1, 2 or 4.
	 */
	public int status;
	public E extra;
	private D data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}

	public E getExtra() {
		return extra;
	}

	public void setExtra(E extra) {
		this.extra = extra;
	}
}
