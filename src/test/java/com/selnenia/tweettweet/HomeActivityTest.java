/*
 * Robolectric tests of HomeActivity against the test server started in AppTestCase. The list has a
 * header with the tweets left and the balance, a date row, tweet rows and a trailing loading row.
 * The tests cover that layout, how the adapter reports inserts, the offline retry, reloading for a
 * day picked in the date dialog, and paging through the loading row. They also cover the round
 * trip through TweetActivity, which posts a tweet and reloads home with the new balance.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.selnenia.tweettweet.adapters.HomeRecyclerAdapter;
import com.selnenia.tweettweet.composites.DatePickerDialog;
import com.selnenia.tweettweet.data.Constants;
import com.selnenia.tweettweet.data.objects.LimitDates;
import com.selnenia.tweettweet.server.HttpsClient;
import com.selnenia.tweettweet.server.ServerProxy;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void homeShowsBalanceDateAndTheDaysTweets() throws Exception {
        HomeActivity home = home();

        // Eight rows: header, date row, five tweets at positions 2 to 6, and the loading row at 7.
        assertEquals(8, list(home).getAdapter().getItemCount());
        // A user who has not tweeted sees 4 tweets left for the day and a balance of 0.
        assertEquals("4", rowText(home, 0, R.id.tweets_list_header_extra_amount));
        assertEquals("0", rowText(home, 0, R.id.tweets_list_header_current_balance_amount));
        assertEquals(day(Calendar.getInstance()), rowText(home, 1, R.id.home_list_date_picker_date));
        assertTrue(shownText(row(list(home), 2)).contains("Corner Bean Coffee"));
        assertTrue(shownText(row(list(home), 6)).contains("Green Fork Kitchen"));
    }

    @Test
    public void addedAndInsertedTweetsAreReportedAtTheirRows() throws Exception {
        HomeRecyclerAdapter adapter = (HomeRecyclerAdapter) list(home()).getAdapter();
        List<Integer> inserted = insertions(adapter);

        adapter.add(adapter.getItemInDataSet(0));
        adapter.insert(adapter.getItemInDataSet(1), 0);
        // Two leading rows shift positions: adding after five items reports 7 (5 + 2), and
        // inserting at data index 0 reports 2.
        assertEquals(Arrays.asList(7, 2), inserted);
    }

    @Test
    public void offlineFirstLoadShowsRetryThatLoadsOnceOnline() throws Exception {
        signIn(42L, "alice");
        goOffline();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View retry = home.findViewById(R.id.loading_view_button);
        // The first load fails, so the loading view shows its retry button and a message, and no
        // adapter is set.
        waitFor(() -> retry.isShown());
        assertFalse(text(home, R.id.loading_view_message).isEmpty());
        assertNull(list(home).getAdapter());

        // The server URL is restored before the retry, so the same activity's retry click loads
        // normally.
        System.setProperty(HttpsClient.API_URL_PROPERTY, server.getApiUrl());
        retry.performClick();
        waitFor(() -> list(home).getAdapter() != null);
        assertEquals(View.VISIBLE, list(home).getVisibility());
        assertEquals(8, list(home).getAdapter().getItemCount());
    }

    @Test
    public void pickingADayInTheDialogReloadsThatDay() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        signIn(42L, "alice");
        // One tweet yesterday leaves today's count at 4 and yesterday's at 3, so the header
        // changes only if the reload uses the picked day.
        tweet(1, yesterday.getTimeInMillis(), 1);
        HomeActivity home = home();
        assertEquals("4", rowText(home, 0, R.id.tweets_list_header_extra_amount));

        row(list(home), 1).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        LimitDates dates = new ServerProxy(app).getTweets(System.currentTimeMillis(), null, null).getDates();
        // The server's limit dates are in seconds and the picker bounds are in milliseconds, hence
        // the factor of 1000.
        assertEquals(dates.getStartDate() * 1000, picker.getMinDate());
        assertEquals(dates.getEndDate() * 1000, picker.getMaxDate());

        RecyclerView.Adapter before = list(home).getAdapter();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.set).performClick();
        waitFor(() -> list(home).getAdapter() != before);
        assertEquals(day(yesterday), rowText(home, 1, R.id.home_list_date_picker_date));
        assertEquals("3", rowText(home, 0, R.id.tweets_list_header_extra_amount));
    }

    @Test
    public void loadingRowAppendsTheNextPageAndHidesAtTheEnd() throws Exception {
        HomeActivity home = home();
        // The loading row is visible while more pages remain, and clicking it fetches the next
        // page.
        assertEquals(View.VISIBLE, row(list(home), 7).findViewById(R.id.list_loading_container).getVisibility());

        row(list(home), 7).performClick();
        // The next page adds three tweets, taking the count from 8 to 11; the loading row, now at
        // 10, is hidden because no page is left.
        waitFor(() -> list(home).getAdapter().getItemCount() == 11);
        assertTrue(shownText(row(list(home), 9)).contains("Petal & Stem Florist"));
        assertEquals(View.GONE, row(list(home), 10).findViewById(R.id.list_loading_container).getVisibility());
    }

    @Test
    public void tweetingFromATweetRowReloadsHomeWithTheNewBalance() throws Exception {
        HomeActivity home = home();
        // Row 5 is the tweet with id 4; clicking it starts TweetActivity with that id and today's
        // date as extras.
        row(list(home), 5).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(TweetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra(Constants.EXTRA_TWEET_ID, 0));
        assertEquals(day(Calendar.getInstance()),
                new SimpleDateFormat("dd/MM/yyyy").format(intent.getLongExtra(Constants.EXTRA_DATE, 0)));

        TweetActivity tweet = Robolectric.buildActivity(TweetActivity.class, intent).setup().get();
        waitFor(() -> tweet.findViewById(R.id.tweet_main_view).isShown());
        tweet.findViewById(R.id.tweet_tweet_it).performClick();
        waitFor(() -> tweet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tweet).getResultCode());
        // Reads the texts posted through the Twitter API client during this run and checks that
        // the last one carries the app's hashtag.
        List<String> posted = TwitterCore.getInstance().getApiClient().getStatusesService().posted;
        assertTrue(posted.get(posted.size() - 1).contains(app.getString(R.string.main_hash_tag)));

        RecyclerView.Adapter before = list(home).getAdapter();
        // Returning RESULT_OK to home starts the reload; after one tweet the balance reads 5 and
        // today's count drops from 4 to 3.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> list(home).getAdapter() != before);
        assertEquals("5", rowText(home, 0, R.id.tweets_list_header_current_balance_amount));
        assertEquals("3", rowText(home, 0, R.id.tweets_list_header_extra_amount));
    }

    private HomeActivity home() throws Exception {
        signIn(42L, "alice");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> list(home).getAdapter() != null);
        return home;
    }

    private static RecyclerView list(HomeActivity home) {
        return (RecyclerView) home.findViewById(R.id.list_recycler);
    }

    private static String rowText(HomeActivity home, int position, int id) {
        // Trimmed because shownText ends each text with a newline.
        return shownText(row(list(home), position).findViewById(id)).trim();
    }

    /**
     * The same dd/MM/yyyy form that the date row shows.
     */
    private static String day(Calendar calendar) {
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }
}
