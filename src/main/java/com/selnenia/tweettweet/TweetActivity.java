/*
 * Shows one promotional tweet entry for a branch and lets the user post it to Twitter. onCreate
 * reads the tweet id and date from the intent, then a TweetLoader fetches the BranchTweet. On
 * success setupScreen fills the views and builds the status text; on failure the loading view
 * offers a retry. Tapping the tweet button runs a chain: SendTweetTask returns a token, the
 * Twitter SDK posts the status, and ConfirmTweetTask reports it with the same token and date,
 * after which the activity finishes with RESULT_OK. One progress dialog spans the whole chain and
 * is dismissed wherever the chain stops.
 */
package com.selnenia.tweettweet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.tweettweet.data.Constants;
import com.selnenia.tweettweet.data.objects.BranchTweet;
import com.selnenia.tweettweet.threading.AbstractTask;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.loaders.TweetLoader;
import com.selnenia.tweettweet.threading.tasks.ConfirmTweetTask;
import com.selnenia.tweettweet.threading.tasks.SendTweetTask;
import com.selnenia.tweettweet.widgets.FontView;
import com.selnenia.tweettweet.widgets.LoadingView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.obtalia.reloaded.networking.HttpImageBuffer;
import com.obtalia.reloaded.ui.lazyimage.LazyImage;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.text.SimpleDateFormat;
import java.util.Random;

public class TweetActivity extends BaseActivity implements
		View.OnClickListener,
		LoaderManager.LoaderCallbacks<BaseResponse<BranchTweet, Throwable>> {
	private ImageView mTweetButton;
	private LazyImage mBranchImage;
	private FontView mAmountView;
	private TextView mAddressView;
	private TextView mDateView;
	private TextView mDescriptionView;
	private TextView mTitleView;

	private LoadingView mLoadingView;
	private LinearLayout mMainView;

	/**
	 * Both default to 0 when the intent lacks them. The date is in epoch milliseconds; setupScreen
	 * formats it and both tasks send it.
	 */
	private int mTweetID;
	private long mDate;
	/**
	 * Null until the loader succeeds. The location and phone click handlers read it.
	 */
	private BranchTweet mTweet;
	private HttpImageBuffer mBuffer;

	private View mLocationView;
	private View mPhoneView;

    private ProgressDialog mDialog;
    private SendTweetTask mSendTweetTask;
    private ConfirmTweetTask mConfirmTweetTask;
    /**
     * Status text built by setupScreen and posted by updateTwitterStatus.
     */
    private String mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tweet);

		init();

		attemptLoad();
	}

	public void init() {
		mTweetID = getIntent().getIntExtra(Constants.EXTRA_TWEET_ID, 0);
		mDate = getIntent().getLongExtra(Constants.EXTRA_DATE, 0);

		mLocationView = findViewById(R.id.tweet_branch_location);
		mLocationView.setOnClickListener(this);

		mPhoneView = findViewById(R.id.tweet_branch_phone);
		mPhoneView.setOnClickListener(this);

		mTweetButton = (ImageView) findViewById(R.id.tweet_tweet_it);
		mTweetButton.setOnClickListener(this);

		mBranchImage = (LazyImage) findViewById(R.id.tweet_branch_image);

		mAmountView = (FontView) findViewById(R.id.tweet_amount);
		mAddressView = (TextView) findViewById(R.id.tweet_branch_address);

		mDateView = (TextView) findViewById(R.id.tweet_date);
		mDescriptionView = (TextView) findViewById(R.id.tweet_description);

		mTitleView = (TextView) findViewById(R.id.tweet_tweet_bob);

		mMainView = (LinearLayout) findViewById(R.id.tweet_main_view);
		mLoadingView = (LoadingView) findViewById(R.id.tweet_loading_view);

		mBuffer = AppContext.getImageBuffer(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tweet_branch_location:
			// Location needs a provider name, and an empty one is enough here because only the
			// coordinates are passed on.
			Location loc = new Location("");
			loc.setLatitude(mTweet.getLatitude());
			loc.setLongitude(mTweet.getLongitude());

			startActivity(new Intent(this, LocateUsActivity.class).putExtra(
					Constants.EXTRA_TWEET_LOCATION, loc));

			break;
		case R.id.tweet_branch_phone:
			// ACTION_DIAL opens the dialer with the number filled in without placing the call.
			String uri = "tel:" + mTweet.getPhoneNumber();
			startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri
					.parse(uri)));
			break;
		case R.id.tweet_tweet_it:
			requestTweeting();
			break;
        default:
            break;
		}
	}

    /**
     * Posts mStatus through the Twitter SDK's statuses update call, leaving the optional arguments
     * null or false. Only on success does the chain go on to confirmTweeting with the token from
     * SendTweetTask. On failure the dialog closes and the SDK's message is shown.
     */
    private void updateTwitterStatus(final String apiToken) {
        TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        StatusesService statusesService = twitterApiClient.getStatusesService();

        statusesService.update(mStatus, null, false, null, null, null,
                false, false, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                confirmTweeting(apiToken);
            }

            @Override
            public void failure(TwitterException exception) {
                mDialog.dismiss();

                Toast.makeText(TweetActivity.this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

	/**
	 * Builds the heading as two coloured runs: the first string plus a trailing space in light
	 * blue, and the second string in dark blue. For example, if the first string with its space is
	 * 9 characters and the second is 3, the spans cover 0–9 and 9–12.
	 */
	private SpannableStringBuilder getTweetBOBSpan() {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String str = getString(R.string.tweet_tweet_3a) + " ";
		String str1 = getString(R.string.tweet_bob);

		ssb.append(str);
		ssb.append(str1);

		int color_1 = getResources().getColor(R.color.blue_light);
		int color_2 = getResources().getColor(R.color.blue_dark);

		ssb.setSpan(new ForegroundColorSpan(color_1), 0, str.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(color_2), str.length(),
				str.length() + str1.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}

	private void attemptLoad() {
		// Hides the content and shows the loading view only when it isn't already shown, as on a
		// retry from the error state where it is still visible.
		if (!mLoadingView.isShown()) {
			mMainView.setVisibility(View.GONE);
			mLoadingView.show();
		}

		mLoadingView.setLoading(true);

		// On a retry restartLoader drops the previous result and loads again; initLoader is used
		// only when no loader with id 0 exists yet.
		Loader<BranchTweet> loader = getSupportLoaderManager().getLoader(0);
		if (loader == null) {
			getSupportLoaderManager().initLoader(0, null, this);
		} else {
			getSupportLoaderManager().restartLoader(0, null, this);
		}
	}

	private void setupScreen() {
		mBranchImage.loadBitmap(mBuffer, mTweet.getImage());
		mAmountView.setText(String.valueOf(mTweet.getPrice()));
		mAddressView.setText(mTweet.getName());
		mTitleView.setText(getTweetBOBSpan());

        // A null text becomes empty. Html.fromHtml turns markup and entities into plain text,
        // which is used for both the description and the status.
        String text = Html.fromHtml(mTweet.getText() == null ? "" : mTweet.getText()).toString();

        // A random suffix keeps repeated tweets from being rejected as duplicates
        Random random = new Random();
        // nextInt(99) gives 0–98, so the suffix runs from 1 to 99. For text "Hi" and 7, the status
        // is "Hi(7)", a newline, the tweet image value, a newline and the hashtag string.
        int num = random.nextInt(99) + 1;
        mStatus = text + "(" + num + ")" + "\n" + mTweet.getTweetImage() + "\n" + getString(R.string.main_hash_tag);

		mDescriptionView.setText(text);

		// Formats the epoch milliseconds in the device's default time zone. A missing date of 0
		// shows as the 1970 epoch day in that zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		mDateView.setText(sdf.format(mDate));
	}

	@Override
	public Loader<BaseResponse<BranchTweet, Throwable>> onCreateLoader(int id,
			Bundle args) {
		// Only loader id 0 is used, so this always builds a TweetLoader for the current mTweetID.
		return new TweetLoader(this, mTweetID);
	}

	@Override
	public void onLoadFinished(
			Loader<BaseResponse<BranchTweet, Throwable>> loader,
			BaseResponse<BranchTweet, Throwable> data) {

		// Status 1 means the tweet loaded. Any other status shows the message of the Throwable in
		// extra and leaves a retry button that calls attemptLoad again.
		if (data.getStatus() == 1) {
			mLoadingView.hide();
			mMainView.setVisibility(View.VISIBLE);

			mTweet = data.getData();
			setupScreen();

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
	public void onLoaderReset(Loader<BaseResponse<BranchTweet, Throwable>> loader) {

	}

	private void requestTweeting() {

        // A new dialog is made on each tap. The task callbacks read the mDialog field when they
        // run, so they show and dismiss the newest one.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.msg_tweeting));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // The task and its callback are made once. Later taps reuse them through restartAsync with
        // the same id and date.
        if (mSendTweetTask == null) {
            mSendTweetTask = new SendTweetTask(this);
            mSendTweetTask
                    .setTaskCallback(new AbstractTask.AbstractTaskCallback<BaseResponse<String, Throwable>>() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            mDialog.show();
                        }

                        @Override
                        public void onPostExecute(BaseResponse<String, Throwable> result) {
                            // Status 1 carries the token needed for the Twitter post and the
                            // confirmation. Status 2 is shown as a network error, and any other
                            // status shows the message of the Throwable in extra. The dialog stays
                            // open only on the success path.
                            if (result.status == 1) {
                                updateTwitterStatus(result.getData());
                            } else if (result.status == 2) {
                                mDialog.dismiss();
                                Toast.makeText(TweetActivity.this,
                                        getString(R.string.msg_network_error),
                                        Toast.LENGTH_LONG).show();

                            } else {
                                mDialog.dismiss();
                                Toast.makeText(TweetActivity.this,
                                        result.getExtra().getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    });

            mSendTweetTask.startAsync(mTweetID, mDate);

        } else {
            mSendTweetTask.restartAsync(mTweetID, mDate);
        }
	}

    private void confirmTweeting(String apiToken) {
        // Created once and restarted on later calls. Its onPreExecute shows nothing because the
        // dialog from requestTweeting is still open.
        if (mConfirmTweetTask == null) {
            mConfirmTweetTask = new ConfirmTweetTask(this);
            mConfirmTweetTask
                    .setTaskCallback(new AbstractTask.AbstractTaskCallback<BaseResponse<Void, Throwable>>() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();

                        }

                        @Override
                        public void onPostExecute(
                                BaseResponse<Void, Throwable> result) {
                            // Every outcome ends the chain here, so the dialog is dismissed first.
                            mDialog.dismiss();

                            if (result.status == 1) {
                                // RESULT_OK tells the caller the tweet was both posted and
                                // confirmed.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else if (result.status == 2) {
                                Toast.makeText(TweetActivity.this,
                                        getString(R.string.msg_network_error),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TweetActivity.this,
                                        result.getExtra().getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    });

            mConfirmTweetTask.startAsync(apiToken, mDate);

        } else {
            mConfirmTweetTask.restartAsync(apiToken, mDate);
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart and activityStop are paired with onStart and onStop. The screen name set
		// under "&cd" is attached to the app-view hit sent next.
		EasyTracker.getInstance(this).activityStart(this);

		Tracker tracker = EasyTracker.getInstance(this);
		tracker.set("&cd", "Tweet Page");
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
