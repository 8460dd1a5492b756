/*
 * Shows the latitude and longitude of the Location passed in the starting intent, and on a tap
 * opens whatever app handles a geo: URI for that point.
 */
package com.selnenia.tweettweet;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnenia.tweettweet.data.Constants;

/**
 * Shows where a branch is and hands the place to a maps app.
 */
public class LocateUsActivity extends BaseActivity implements View.OnClickListener {
	private Location mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_locate_us);

		mLocation = getIntent().getParcelableExtra(Constants.EXTRA_TWEET_LOCATION);

		((TextView) findViewById(R.id.locate_us_coordinates)).setText(getString(
				R.string.locate_us_coordinates, mLocation.getLatitude(), mLocation.getLongitude()));
		findViewById(R.id.locate_us_open_maps).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The same "lat,lng" text is used both as the geo: position and as the q= query, so a maps
		// app centres on and marks one point; 37.9 and 23.7 give geo:37.9,23.7?q=37.9,23.7.
		String position = mLocation.getLatitude() + "," + mLocation.getLongitude();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position)));
	}
}
