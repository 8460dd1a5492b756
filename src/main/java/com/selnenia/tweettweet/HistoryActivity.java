package com.selnenia.tweettweet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnenia.tweettweet.adapters.HistoryRecyclerAdapter;
import com.selnenia.tweettweet.server.objects.History;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.loaders.HistoryLoader;

/**
 * The tweets made so far with the balance, and the claim row once the prize can be claimed.
 */
public class HistoryActivity extends BaseListActivity<History> {
	private static final int REQUEST_CLAIM = 1;

	private HistoryRecyclerAdapter mAdapter;

	@Override
	protected Loader<BaseResponse<History, Throwable>> createLoader(boolean nextPage) {
		return new HistoryLoader(this, nextPage ? mAdapter.getNextOffset() : null);
	}

	@Override
	protected void showFirstPage(History page) {
		mAdapter = new HistoryRecyclerAdapter(this, page);
		mAdapter.setOnRecyclerClickListener(this);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	protected void showNextPage(History page) {
		mAdapter.setLoadingNextPage(false);
		if (page != null) {
			mAdapter.addAll(page.getTweets());
			mAdapter.setNextOffset(page.getNextOffset());
		}
	}

	@Override
	public void onItemClick(RecyclerView.Adapter adapter, View view, int viewType,
			int absolutePosition, int positionInDataSet) {
		switch (viewType) {
		case HistoryRecyclerAdapter.ViewType.LIST_CLAIM:
			startActivityForResult(new Intent(this, ClaimActivity.class), REQUEST_CLAIM);
			break;
		case HistoryRecyclerAdapter.ViewType.LIST_LOADING:
			mAdapter.setLoadingNextPage(true);
			loadNextPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CLAIM && resultCode == Activity.RESULT_OK) {
			attemptLoad();
		}
	}
}
