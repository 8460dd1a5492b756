/*
 * Robolectric tests of HistoryActivity against the test server. Each test signs in and tweets
 * catalogue tweets through AppTestCase.tweet, then opens the history list. The list has a header
 * with the tweet count and balance, a claim row, a title row and the tweeted items. Other tests
 * cover how the adapter reports added and inserted rows, a claim through ClaimActivity that
 * reloads the list, and a claim the server refuses or that fails offline.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnenia.tweettweet.adapters.HistoryRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class HistoryActivityTest extends AppTestCase {

    @Test
    public void historyShowsCountBalanceAndTweets() throws Exception {
        signIn(1L, "alice");
        tweet(7, System.currentTimeMillis(), 1);
        tweet(3, System.currentTimeMillis(), 1);
        RecyclerView list = openHistory();

        // Rows are 0 header, 1 claim, 2 title and 3 onward the tweets; the balance 28 is the sum
        // of the amounts shown on the two tweet rows, 3 + 25.
        View header = row(list, 0);
        assertEquals("2", text(header, R.id.tweets_list_header_extra_amount));
        assertEquals(app.getString(R.string.history_tweets_count), text(header, R.id.tweets_list_header_extra_title));
        assertEquals("28", text(header, R.id.tweets_list_header_current_balance_amount));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.history_list_btn_claim).getVisibility());
        assertEquals(app.getString(R.string.history_all_times_tweets), ((TextView) row(list, 2)).getText().toString());
        assertTrue(shownText(row(list, 3)).contains("New boards in stock at Bluewave Surf Shop"));
        assertEquals("3", text(row(list, 3), R.id.tweet_amount));
        assertTrue(shownText(row(list, 4)).contains("Premiere night at Starlight Cinema"));
        assertEquals("25", text(row(list, 4), R.id.tweet_amount));
    }

    @Test
    public void addedAndInsertedTweetsAreReportedAtTheirRows() throws Exception {
        signIn(1L, "alice");
        tweet(7, System.currentTimeMillis(), 1);
        tweet(3, System.currentTimeMillis(), 1);
        HistoryRecyclerAdapter adapter = (HistoryRecyclerAdapter) openHistory().getAdapter();
        List<Integer> inserted = insertions(adapter);

        // Positions count the three leading rows: with two items, adding at the end reports 5 (2 +
        // 3), and inserting at data index 0 reports 3.
        adapter.add(adapter.getItemInDataSet(0));
        adapter.insert(adapter.getItemInDataSet(1), 0);
        assertEquals(Arrays.asList(5, 3), inserted);
    }

    @Test
    public void claimAtHundredClosesAndHidesClaimRow() throws Exception {
        signIn(1L, "alice");
        // Tweeting tweet 7 four times reaches the total of 100 that a claim needs, so row 1 shows
        // its button; the single tweet in the refusal test falls short.
        tweet(7, System.currentTimeMillis(), 4);
        RecyclerView list = openHistory();
        HistoryActivity history = (HistoryActivity) list.getContext();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.history_list_btn_claim).getVisibility());

        row(list, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(ClaimActivity.class.getName(), started.intent.getComponent().getClassName());
        ClaimActivity claim = Robolectric.buildActivity(ClaimActivity.class, started.intent).setup().get();
        assertEquals("alice", text(claim, R.id.claim_name));
        submit(claim);
        waitFor(claim::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(claim).getResultCode());

        // The old adapter is kept so the wait can tell when the reload after the result has
        // replaced it.
        RecyclerView.Adapter before = list.getAdapter();
        shadowOf(history).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter() != before && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.history_list_btn_claim).getVisibility());
    }

    @Test
    public void claimRefusedOrOfflineShowsMessageAndStays() throws Exception {
        signIn(1L, "alice");
        tweet(7, System.currentTimeMillis(), 1);
        ClaimActivity claim = Robolectric.buildActivity(ClaimActivity.class).setup().get();

        submit(claim);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("You need a total of 100 to claim", ShadowToast.getTextOfLatestToast());

        // Going offline between the two submits turns the same click into a connectivity failure;
        // the toast count rising to 2 shows one message per submit.
        goOffline();
        claim.findViewById(R.id.claim_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
        // Neither failure closes the screen, so the user can retry.
        assertFalse(claim.isFinishing());
    }

    private RecyclerView openHistory() throws Exception {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_recycler);
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Fills only the phone and email fields, since the name is prefilled from the stored sign-in
     * name.
     */
    private static void submit(ClaimActivity claim) {
        ((TextView) claim.findViewById(R.id.claim_phone)).setText("+30 210 555 0199");
        ((TextView) claim.findViewById(R.id.claim_email)).setText("alice@example.com");
        claim.findViewById(R.id.claim_submit).performClick();
    }
}
