/*
 * Checks that the leaderboard screen, opened for a given day, ranks users by what they earned up
 * to and including that day. Three users sign in in turn and record tweets on two days. The screen
 * is then started with the earlier day as its date extra. The test waits until the list has an
 * adapter and is visible before it reads any rows. It ends by checking where the adapter places an
 * item that is added again.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnenia.tweettweet.adapters.LeaderBoardRecyclerAdapter;
import com.selnenia.tweettweet.data.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

public class LeaderBoardActivityTest extends AppTestCase {

    @Test
    public void leaderboardRanksUsersByAmountUpToTheDay() throws Exception {
        // The first user's tweet dated today falls after the requested day, so it must not count:
        // she ranks second with one tweet and 25, not with two tweets.
        long today = System.currentTimeMillis();
        long yesterday = today - 24 * 60 * 60 * 1000L;
        signIn(1L, "alice");
        tweet(7, yesterday, 1);
        tweet(6, today, 1);
        signIn(2L, "bob");
        tweet(7, yesterday, 2);
        signIn(3L, "carol");

        Intent intent = new Intent(app, LeaderBoardActivity.class).putExtra(Constants.EXTRA_DATE, yesterday);
        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_recycler);
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);

        assertEquals(4, list.getAdapter().getItemCount());
        assertRow(list, 0, "1", "bob", "50", app.getString(R.string.leaderboard_tweets_count, 2));
        assertRow(list, 1, "2", "alice", "25", app.getString(R.string.leaderboard_tweet_count, 1));
        assertRow(list, 2, "3", "carol", "0", app.getString(R.string.leaderboard_tweets_count, 0));

        LeaderBoardRecyclerAdapter adapter = (LeaderBoardRecyclerAdapter) list.getAdapter();
        // Re-adding the top item records a single insertion at position 3, after the three ranked
        // rows, rather than at its old place 0.
        List<Integer> inserted = insertions(adapter);
        adapter.add(adapter.getItemInDataSet(0));
        assertEquals(Collections.singletonList(3), inserted);
    }

    private static void assertRow(RecyclerView list, int position, String rank, String name, String amount,
            String count) {
        View row = row(list, position);
        assertEquals(rank, text(row, R.id.leaderboard_list_item_rank));
        assertEquals(name, text(row, R.id.leaderboard_list_item_name));
        assertEquals(amount, text(row, R.id.tweet_amount));
        assertEquals(count, text(row, R.id.leaderboard_list_item_tweets_count));
    }
}
