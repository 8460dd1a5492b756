/*
 * Launch screen that goes straight to HomeActivity when AuthStore holds an access key, and
 * otherwise shows a walkthrough pager, a terms checkbox and a Twitter button. Signing in has two
 * stages: the Twitter SDK authorizes the user, then LoginTask sends the user id, name and auth
 * token as JSON to the server in the background. The task callback opens home or shows a toast,
 * depending on the result status. The terms agreement is kept in LocalDataProvider, so agreeing
 * once carries over to later launches.
 */
package com.selnenia.tweettweet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.selnenia.tweettweet.adapters.WalkthroughPagerAdapter;
import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.data.LocalDataProvider;
import com.selnenia.tweettweet.threading.AbstractTask;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.tasks.LoginTask;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * The launcher: the walkthrough, the terms agreement and the Twitter sign-in. A stored access key
 * goes straight home.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox mAgreeView;

	private ProgressDialog mDialog;
	private LoginTask mLoginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This check comes before setContentView, so a signed-in user never sees the login layout;
		// the return skips all the view setup after goHome has finished this activity.
		if (AuthStore.getAccessKey(this) != null) {
			goHome();
			return;
		}

		setContentView(R.layout.activity_login);

		((ViewPager) findViewById(R.id.login_walkthrough)).setAdapter(
				new WalkthroughPagerAdapter(this, getSupportFragmentManager()));

		mAgreeView = (CheckBox) findViewById(R.id.login_agree_terms);
		// The box is filled from the stored flag before the listener is attached, so restoring its
		// state does not write the flag again.
		mAgreeView.setChecked(LocalDataProvider.getInstance(this).hasAgreedToTerms());
		mAgreeView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking calls nothing, so it leaves the stored agreement as it is.
				if (isChecked) {
					LocalDataProvider.getInstance(LoginActivity.this).markAgreeTerms();
				}
			}
		});

		findViewById(R.id.login_terms).setOnClickListener(this);
		findViewById(R.id.login_twitter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_terms:
			startActivity(new Intent(this, TermsConditionsActivity.class)
					.putExtra(TermsConditionsActivity.KEY_TITLE, getString(R.string.terms_title))
					.putExtra(TermsConditionsActivity.KEY_FILE_ID, R.raw.terms));
			break;
		case R.id.login_twitter:
			signIn();
			break;
		default:
			break;
		}
	}

	private void signIn() {
		// The rule is read from the stored flag rather than the checkbox.
		if (!LocalDataProvider.getInstance(this).hasAgreedToTerms()) {
			Toast.makeText(this, getString(R.string.msg_agree_terms), Toast.LENGTH_LONG).show();
			return;
		}

		new TwitterAuthClient().authorize(this, new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result) {
				login(result.data);
			}

			@Override
			public void failure(TwitterException exception) {
				Toast.makeText(LoginActivity.this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Hands the Twitter session to the server, which answers with the access key.
	 */
	private void login(TwitterSession session) {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.msg_loading));
		mDialog.setCancelable(false);

		Long userId = session.getUserId();
		String settings = new Gson().toJson(session.getAuthToken());

		// The task and its callback are built once; a second sign-in in the same activity reuses
		// the task through restartAsync with the new session's values.
		if (mLoginTask == null) {
			mLoginTask = new LoginTask(this);
			mLoginTask.setTaskCallback(new AbstractTask.AbstractTaskCallback<BaseResponse<Void, Throwable>>() {
				@Override
				public void onPreExecute() {
					super.onPreExecute();
					mDialog.show();
				}

				@Override
				public void onPostExecute(BaseResponse<Void, Throwable> result) {
					mDialog.hide();

					// Status 1 is success and 2 a connectivity failure; any other status shows the
					// message of the Throwable carried in the result's extra.
					if (result.status == 1) {
						goHome();
					} else if (result.status == 2) {
						Toast.makeText(LoginActivity.this, getString(R.string.msg_network_error),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(LoginActivity.this, result.getExtra().getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			});
			mLoginTask.startAsync(userId, session.getUserName(), settings);
		} else {
			mLoginTask.restartAsync(userId, session.getUserName(), settings);
		}
	}

	private void goHome() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
