/*
 * Posts a single notification with the given title and body that opens PopupActivity when tapped;
 * the raw title and body also travel to that activity as intent extras. The notification plays the
 * default sound, blinks a green light and dismisses itself on tap.
 */
package com.selnenia.tweettweet.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.selnenia.tweettweet.PopupActivity;
import com.selnenia.tweettweet.R;

public class NotificationUtils {

	public static void showNotification(Context context, String body, String title) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The current time, truncated to int, serves as both notification id and PendingIntent
		// request code, so calls in different milliseconds post separate notifications, each with
		// its own extras.
		int notifyID = (int) System.currentTimeMillis();

		Intent notifyIntent = new Intent();
		notifyIntent.putExtra("title", title);
		notifyIntent.putExtra("body", body);

		String mainTitle = null;
		String message = null;

		if (notifyIntent.hasExtra("title"))
			mainTitle = notifyIntent.getStringExtra("title");
		else
			mainTitle = context.getString(R.string.app_name);

		message = notifyIntent.getStringExtra("body");

		// Html.fromHtml strips markup for display, so "<b>Hi</b>" shows as "Hi".
		if (mainTitle != null)
			mainTitle = Html.fromHtml(mainTitle).toString();
		if (message != null)
			message = Html.fromHtml(message).toString();

		notifyIntent.setClass(context, PopupActivity.class);

		PendingIntent pIntent = PendingIntent.getActivity(context, notifyID,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder b = new NotificationCompat.Builder(context);

		b.setContentTitle(mainTitle);
		b.setContentText(message);
		b.setSmallIcon(R.drawable.ic_main_logo);
		b.setContentIntent(pIntent);
		b.setTicker(message);

		Notification n = b.build();

		n.defaults |= Notification.DEFAULT_SOUND;
		n.defaults |= Notification.DEFAULT_LIGHTS;
		n.ledARGB = Color.GREEN;
		n.ledOnMS = 300;
		n.ledOffMS = 1000;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		nm.notify(notifyID, n);
	}
}
