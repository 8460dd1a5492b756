package com.selnenia.tweettweet;

import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnenia.tweettweet.adapters.LeaderBoardRecyclerAdapter;
import com.selnenia.tweettweet.data.Constants;
import com.selnenia.tweettweet.server.objects.LeaderBoard;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.loaders.LeaderBoardLoader;

/**
 * The users ranked by what they earned up to the day picked on the home screen.
 */
public class LeaderBoardActivity extends BaseListActivity<LeaderBoard> {

	private LeaderBoardRecyclerAdapter mAdapter;

	@Override
	protected Loader<BaseResponse<LeaderBoard, Throwable>> createLoader(boolean nextPage) {
		long date = getIntent().getLongExtra(Constants.EXTRA_DATE, System.currentTimeMillis());
		return new LeaderBoardLoader(this, date, nextPage ? mAdapter.getNextOffset() : null);
	}

	@Override
	protected void showFirstPage(LeaderBoard page) {
		mAdapter = new LeaderBoardRecyclerAdapter(this, page);
		mAdapter.setOnRecyclerClickListener(this);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	protected void showNextPage(LeaderBoard page) {
		mAdapter.setLoadingNextPage(false);
		if (page != null) {
			mAdapter.addAll(page.getLeaders());
			mAdapter.setNextOffset(page.getNextOffset());
		}
	}

	@Override
	public void onItemClick(RecyclerView.Adapter adapter, View view, int viewType,
			int absolutePosition, int positionInDataSet) {
		if (viewType == LeaderBoardRecyclerAdapter.ViewType.LIST_LOADING) {
			mAdapter.setLoadingNextPage(true);
			loadNextPage();
		}
	}
}
