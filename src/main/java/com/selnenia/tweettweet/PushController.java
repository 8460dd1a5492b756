/*
 * Turns an incoming push message into a status-bar notification. onMessage acts only when the
 * message intent carries a "body" extra: it strips HTML from the title and body, points the same
 * intent at PopupActivity so the extras travel with it, and posts a notification with the default
 * sound and a green light that clears when tapped. The other overrides return fixed configuration
 * values to the GCMIntentService base class.
 */
package com.selnenia.tweettweet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.obtalia.reloaded.push.c2dm.GCMIntentService;

public class PushController extends GCMIntentService {

	@Override
	protected void onMessage(Context context, Intent data) {

		if (data.hasExtra("body")) {

			NotificationManager notificationManager;
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			int icon = R.drawable.ic_launcher;
			// The current time cut to an int serves as both the notification id and the
			// pending-intent request code, so messages arriving at different milliseconds get
			// separate notifications instead of replacing one another.
			int id = (int) System.currentTimeMillis();

			CharSequence contentTitle;
			if (data.hasExtra("title")) {
				contentTitle = data.getStringExtra("title");
			} else {
				// Falls back to the app name when the message has no title.
				contentTitle = getString(R.string.app_name);
			}

			CharSequence contentText = data.getStringExtra("body");

			// getStringExtra returns null if the extra holds no string, so each value is converted
			// only when present.
			if (contentTitle != null) {
				contentTitle = Html.fromHtml(contentTitle.toString()).toString();
			}

			if (contentText != null) {
				contentText = Html.fromHtml(contentText.toString()).toString();
			}

			// Reusing the received intent passes every push extra, body and title included, on to
			// PopupActivity.
			data.setClass(this, PopupActivity.class);

			// FLAG_UPDATE_CURRENT refreshes the extras only of a pending intent with the same
			// request code, and the per-message id keeps earlier notifications pointing at their
			// own data.
			PendingIntent contentIntent = PendingIntent
					.getActivity(this, id, data,
							PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this);

			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setSmallIcon(icon);
			builder.setContentIntent(contentIntent);
			builder.setTicker(contentText);

			Notification notification = builder.build();
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			// FLAG_SHOW_LIGHTS requests the LED, and FLAG_AUTO_CANCEL removes the notification
			// once the user taps it.
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(id, notification);
		}
	}

	@Override
	public String getSenderID() {
		return "YOUR_GCM_SENDER_ID";
	}

	@Override
	public String getAppID() {
		return "YOUR_APP_ID";
	}

	@Override
	public String getPackageName() {
		return "com.selnenia.tweettweet";
	}

	@Override
	public boolean isHttps() {
		return true;
	}

	@Override
	public void onError(Context context, Exception e) {

	}
}
