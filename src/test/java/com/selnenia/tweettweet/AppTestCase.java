package com.selnenia.tweettweet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenia.tweettweet.apiserver.ApiServer;
import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.server.HttpsClient;
import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.utils.EncryptionUtils;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every test runs the app against a fresh API server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not clash over one.
        server = ApiServer.start(0);
        // HttpsClient reads this on every connection, so the app's calls reach this server from
        // the next request on.
        System.setProperty(HttpsClient.API_URL_PROPERTY, server.getApiUrl());
        app = RuntimeEnvironment.getApplication();
        // Clears any Twitter session left by an earlier test.
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a port of this machine where nothing listens. */
    protected void goOffline() {
        // Nothing listens on port 1, so calls fail at connect, which is a connectivity failure.
        // The next test's startServer sets the property back.
        System.setProperty(HttpsClient.API_URL_PROPERTY, "http://127.0.0.1:1/apis/v1/");
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs queued main-thread work such as loader and task callbacks. Without it,
            // results posted from background threads never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // The short sleep gives background threads time to advance between checks.
            Thread.sleep(5);
        }
    }

    /** Signs a user in on the server and stores the access key as LoginTask does. */
    protected void signIn(long twitterId, String name) throws Exception {
        // An empty JSON object is sent as the token settings.
        String key = new ServerProxy(app).login(String.valueOf(twitterId), name, "{}");
        AuthStore.setAccessKey(app, key);
        AuthStore.setName(app, name);
    }

    /** Tweets a tweet of the catalogue the given number of times, as TweetActivity does. */
    protected void tweet(int tweetId, long date, int times) throws Exception {
        ServerProxy proxy = new ServerProxy(app);
        for (int i = 0; i < times; i++) {
            String token = proxy.sendTweet(tweetId, date);
            // The confirmation is the MD5 of the returned token followed by the access key, in
            // that order.
            proxy.confirmTweet(EncryptionUtils.md5(token + AuthStore.getAccessKey(app)), date);
        }
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of a list's row, after laying the list out tall enough to bind every row. */
    protected static View row(RecyclerView list, int position) {
        // The exact 480 by 8000 size makes the list bind every row. Rows that are never laid out
        // have no view holder, and the lookup below would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first positions of the rows that an adapter reports inserted from now on. */
    protected static List<Integer> insertions(RecyclerView.Adapter<?> adapter) {
        final List<Integer> positions = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Only the start of each range is kept, not its length.
                positions.add(positionStart);
            }
        });
        return positions;
    }

    /** All the texts that are shown under a view, one after the other. */
    protected static String shownText(View view) {
        StringBuilder sb = new StringBuilder();
        // Hidden views are skipped together with all their children. Each shown TextView adds its
        // text and a newline.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(shownText(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
