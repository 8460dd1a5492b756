/*
 * The host of a TweetTweet run on this machine, in place of a device: it starts the API server
 * stand-in on 127.0.0.1, points the app at it, starts the launcher activity under Robolectric and
 * prints the texts that its screen shows.
 */
package com.selnenia.tweettweet.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenia.tweettweet.LoginActivity;
import com.selnenia.tweettweet.apiserver.ApiServer;
import com.selnenia.tweettweet.server.HttpsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty(HttpsClient.API_URL_PROPERTY, server.getApiUrl());
        try {
            Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getSimpleName() + " at " + server.getApiUrl());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
