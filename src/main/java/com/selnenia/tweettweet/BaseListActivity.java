package com.selnenia.tweettweet;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.selnenia.tweettweet.listeners.OnRecyclerClickListener;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.widgets.LoadingView;

/**
 * A screen of one list. The first page loads behind the loading view as TweetActivity loads its
 * tweet; the list's loading row asks for the next page, which is appended.
 */
public abstract class BaseListActivity<T> extends BaseActivity implements
		OnRecyclerClickListener,
		LoaderManager.LoaderCallbacks<BaseResponse<T, Throwable>> {
	protected static final int LOADER_FIRST_PAGE = 0;
	protected static final int LOADER_NEXT_PAGE = 1;

	protected RecyclerView mRecyclerView;
	private LoadingView mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);

		mRecyclerView = (RecyclerView) findViewById(R.id.list_recycler);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mLoadingView = (LoadingView) findViewById(R.id.list_loading_view);

		attemptLoad();
	}

	/**
	 * Builds the loader of the first page, or of the page after the ones shown.
	 */
	protected abstract Loader<BaseResponse<T, Throwable>> createLoader(boolean nextPage);

	/**
	 * Shows a first page that loaded.
	 */
	protected abstract void showFirstPage(T page);

	/**
	 * Appends a next page, or only ends the loading row when the page is null (it failed).
	 */
	protected abstract void showNextPage(T page);

	protected void attemptLoad() {
		if (!mLoadingView.isShown()) {
			mRecyclerView.setVisibility(View.GONE);
			mLoadingView.show();
		}

		mLoadingView.setLoading(true);

		if (getSupportLoaderManager().getLoader(LOADER_FIRST_PAGE) == null) {
			getSupportLoaderManager().initLoader(LOADER_FIRST_PAGE, null, this);
		} else {
			getSupportLoaderManager().restartLoader(LOADER_FIRST_PAGE, null, this);
		}
	}

	protected void loadNextPage() {
		getSupportLoaderManager().restartLoader(LOADER_NEXT_PAGE, null, this);
	}

	@Override
	public Loader<BaseResponse<T, Throwable>> onCreateLoader(int id, Bundle args) {
		return createLoader(id == LOADER_NEXT_PAGE);
	}

	@Override
	public void onLoadFinished(Loader<BaseResponse<T, Throwable>> loader,
			BaseResponse<T, Throwable> data) {
		if (loader.getId() == LOADER_NEXT_PAGE) {
			showNextPage(data.getStatus() == 1 ? data.getData() : null);
			if (data.getStatus() != 1) {
				Toast.makeText(this, data.getExtra().getMessage(), Toast.LENGTH_LONG).show();
			}
		} else if (data.getStatus() == 1) {
			mLoadingView.hide();
			mRecyclerView.setVisibility(View.VISIBLE);

			showFirstPage(data.getData());
		} else {
			mLoadingView.show();
			mLoadingView.setLoading(false);
			mLoadingView.setMessage(data.getExtra().getMessage());
			mLoadingView.setDisplayButton(true);
			mLoadingView.setButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attemptLoad();
				}
			});
		}
	}

	@Override
	public void onLoaderReset(Loader<BaseResponse<T, Throwable>> loader) {

	}
}
