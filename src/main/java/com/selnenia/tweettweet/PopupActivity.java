/*
 * Shows the "title" and "body" intent extras as HTML-rendered text, uses the app name when no
 * title is sent, and closes when OK is tapped.
 */
package com.selnenia.tweettweet;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the title and body of a tapped notification; OK closes it.
 */
public class PopupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_popup);

		// The extras are read by these literal keys, so senders must use the same names.
		String title = getIntent().getStringExtra("title");
		String body = getIntent().getStringExtra("body");

		((TextView) findViewById(R.id.popup_title)).setText(
				title != null ? Html.fromHtml(title) : getString(R.string.app_name));
		((TextView) findViewById(R.id.popup_body)).setText(Html.fromHtml(body));

		findViewById(R.id.popup_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
