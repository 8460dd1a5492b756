/*
 * Opens a tweet's page the way the home list does, with a tweet id and a date extra, and checks
 * what the page shows and what its buttons start. Each test opens the page through open, which
 * signs in and then waits for the main view to show, since the page fills in only after its data
 * arrives. The checks cover the branch details and date, and the analytics app view the page
 * sends. They also cover the server's refusal once the day's tweets are used up. Finally they
 * cover the dial, in-app map and external map intents.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.google.analytics.tracking.android.EasyTracker;
import com.selnenia.tweettweet.data.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Map;

public class TweetActivityTest extends AppTestCase {
    /**
     * Computed once when the class loads, so every use in a run shares the same instant.
     */
    private static final long THREE_DAYS_AGO = System.currentTimeMillis() - 3 * 86400000L;

    @Test
    public void tweetPageShowsTheBranchAndSendsItsAppView() throws Exception {
        // The tracker is a singleton, so hits from earlier pages may still be in its sent list;
        // clearing it first means the scan below sees only this page's hits.
        EasyTracker.getInstance(app).sent.clear();
        TweetActivity tweet = open(3, THREE_DAYS_AGO);

        assertEquals("Bluewave Surf Shop", text(tweet, R.id.tweet_branch_address));
        assertEquals("3", text(tweet, R.id.tweet_amount));
        // The expected date uses the same pattern and the default time zone, and is built from the
        // date extra rather than from today.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(THREE_DAYS_AGO), text(tweet, R.id.tweet_date));
        assertEquals("New boards in stock at Bluewave Surf Shop, see you on the water #TweetTweet",
                text(tweet, R.id.tweet_description));
        boolean appView = false;
        for (Map<String, String> hit : EasyTracker.getInstance(app).sent) {
            // An app view hit is recognised by its type field &t and its screen name field &cd;
            // any one matching hit among all those sent is enough.
            appView |= "appview".equals(hit.get("&t")) && "Tweet Page".equals(hit.get("&cd"));
        }
        assertTrue(appView);
    }

    @Test
    public void noTweetsLeftTodayShowsTheServersRefusal() throws Exception {
        signIn(42L, "alice");
        // Four uses of tweet 1 today exhaust the daily allowance, so trying to tweet another one
        // is refused with the server's message and the page stays open.
        tweet(1, System.currentTimeMillis(), 4);
        TweetActivity tweet = open(2, System.currentTimeMillis());

        tweet.findViewById(R.id.tweet_tweet_it).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("All 4 tweets for today are used; come back tomorrow", ShadowToast.getTextOfLatestToast());
        assertFalse(tweet.isFinishing());
    }

    @Test
    public void phoneDialsAndLocationOpensTheMap() throws Exception {
        TweetActivity tweet = open(2, System.currentTimeMillis());

        tweet.findViewById(R.id.tweet_branch_phone).performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+30 210 555 0102"), dial.getData());

        tweet.findViewById(R.id.tweet_branch_location).performClick();
        Intent locate = nextStartedActivity();
        assertEquals(LocateUsActivity.class.getName(), locate.getComponent().getClassName());
        Location location = locate.getParcelableExtra(Constants.EXTRA_TWEET_LOCATION);
        // The coordinates travel as a Location parcelable and must match to within 1e-9.
        assertEquals(37.9838, location.getLatitude(), 1e-9);
        assertEquals(23.7275, location.getLongitude(), 1e-9);

        LocateUsActivity map = Robolectric.buildActivity(LocateUsActivity.class, locate).setup().get();
        assertEquals(app.getString(R.string.locate_us_coordinates, 37.9838, 23.7275),
                text(map, R.id.locate_us_coordinates));
        map.findViewById(R.id.locate_us_open_maps).performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the prefix is checked, so anything after the coordinates in the geo URI may vary.
        assertTrue(view.getData().toString().startsWith("geo:37.9838,23.7275"));
    }

    /** Opens a tweet's page as the home list does and waits until it shows the tweet. */
    private TweetActivity open(int tweetId, long date) throws Exception {
        signIn(42L, "alice");
        Intent intent = new Intent(app, TweetActivity.class)
                .putExtra(Constants.EXTRA_TWEET_ID, tweetId).putExtra(Constants.EXTRA_DATE, date);
        TweetActivity tweet = Robolectric.buildActivity(TweetActivity.class, intent).setup().get();
        waitFor(() -> tweet.findViewById(R.id.tweet_main_view).isShown());
        return tweet;
    }
}
