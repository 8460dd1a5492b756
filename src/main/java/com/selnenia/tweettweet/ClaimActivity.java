package com.selnenia.tweettweet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.threading.AbstractTask;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.tasks.ClaimTask;

/**
 * Sends the contact details that claim the prize; a claim the server accepts closes the screen
 * with RESULT_OK.
 */
public class ClaimActivity extends BaseActivity implements View.OnClickListener {
	private EditText mNameView;
	private EditText mPhoneView;
	private EditText mEmailView;

	private ProgressDialog mDialog;
	private ClaimTask mClaimTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_claim);

		mNameView = (EditText) findViewById(R.id.claim_name);
		mPhoneView = (EditText) findViewById(R.id.claim_phone);
		mEmailView = (EditText) findViewById(R.id.claim_email);
		findViewById(R.id.claim_submit).setOnClickListener(this);

		mNameView.setText(AuthStore.getName(this));
	}

	@Override
	public void onClick(View v) {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.msg_loading));
		mDialog.setCancelable(false);

		String name = mNameView.getText().toString();
		String phone = mPhoneView.getText().toString();
		String email = mEmailView.getText().toString();

		if (mClaimTask == null) {
			mClaimTask = new ClaimTask(this);
			mClaimTask.setTaskCallback(new AbstractTask.AbstractTaskCallback<BaseResponse<Void, Throwable>>() {
				@Override
				public void onPreExecute() {
					super.onPreExecute();
					mDialog.show();
				}

				@Override
				public void onPostExecute(BaseResponse<Void, Throwable> result) {
					mDialog.hide();

					if (result.status == 1) {
						setResult(Activity.RESULT_OK);
						finish();
					} else if (result.status == 2) {
						Toast.makeText(ClaimActivity.this, getString(R.string.msg_network_error),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ClaimActivity.this, result.getExtra().getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			});
			mClaimTask.startAsync(name, phone, email);
		} else {
			mClaimTask.restartAsync(name, phone, email);
		}
	}
}
