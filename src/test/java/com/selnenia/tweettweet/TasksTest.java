/*
 * Runs every loader and background task against the server in three states: offline, not signed
 * in, and signed in. Each result is a BaseResponse whose status is 1 on success, 2 when the server
 * cannot be reached, and 4 when the server refuses. Status 2 carries a ConnectivityException as
 * its extra, and status 4 carries the server's message. Loaders run at once through execute, while
 * tasks are started the way the screens start them and awaited through their callback. A gated
 * task then shows AbstractTask's rules: one run at a time, a cached result for later starts, a
 * forced rerun, and cancellation.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtalia.reloaded.networking.exceptions.ConnectivityException;
import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.server.ServerProxy;
import com.selnenia.tweettweet.threading.AbstractTask;
import com.selnenia.tweettweet.threading.base.BaseLoader;
import com.selnenia.tweettweet.threading.base.BaseResponse;
import com.selnenia.tweettweet.threading.base.BaseTask;
import com.selnenia.tweettweet.threading.loaders.HistoryLoader;
import com.selnenia.tweettweet.threading.loaders.LeaderBoardLoader;
import com.selnenia.tweettweet.threading.loaders.TweetLoader;
import com.selnenia.tweettweet.threading.loaders.TweetsLoader;
import com.selnenia.tweettweet.threading.tasks.ClaimTask;
import com.selnenia.tweettweet.threading.tasks.ConfirmTweetTask;
import com.selnenia.tweettweet.threading.tasks.FbShareTask;
import com.selnenia.tweettweet.threading.tasks.LoginTask;
import com.selnenia.tweettweet.threading.tasks.SendTweetTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TasksTest extends AppTestCase {

    /**
     * One timestamp shared by every call in a test, so they all pass the same time.
     */
    private final long now = System.currentTimeMillis();

    /** Every loader and every task (with its arguments) the app runs, each giving its response. */
    private List<BaseResponse<?, Throwable>> runAll() throws Exception {
        List<BaseResponse<?, Throwable>> responses = new ArrayList<>();
        for (BaseLoader<?> loader : new BaseLoader<?>[] {new TweetsLoader(app, now, null, null),
                new TweetLoader(app, 1), new HistoryLoader(app, null), new LeaderBoardLoader(app, now, null)}) {
            responses.add(loader.execute());
        }
        responses.add(run(new SendTweetTask(app), 1, now));
        responses.add(run(new ConfirmTweetTask(app), "token", now));
        responses.add(run(new ClaimTask(app), "Alice", "555", "a@b.c"));
        responses.add(run(new FbShareTask(app)));
        return responses;
    }

    /** Runs a task as the screens do and waits for its callback. */
    private <T> BaseResponse<T, Throwable> run(BaseTask<T> task, Object... args) throws Exception {
        final List<BaseResponse<T, Throwable>> result = new ArrayList<>();
        task.setTaskCallback(new AbstractTask.AbstractTaskCallback<BaseResponse<T, Throwable>>() {
            @Override
            public void onPostExecute(BaseResponse<T, Throwable> response) {
                result.add(response);
            }
        });
        assertTrue(task.startAsync(args));
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void noServerGivesStatus2AndLoginKeepsOldKey() throws Exception {
        // A key and name are stored before going offline so the test can prove that a failed login
        // leaves them unchanged.
        AuthStore.setAccessKey(app, "old-key");
        AuthStore.setName(app, "old");
        goOffline();
        List<BaseResponse<?, Throwable>> responses = runAll();
        responses.add(run(new LoginTask(app), 42L, "alice", "{}"));
        for (BaseResponse<?, Throwable> response : responses) {
            assertEquals(2, response.getStatus());
            assertTrue(response.getExtra() instanceof ConnectivityException);
        }
        assertEquals("old-key", AuthStore.getAccessKey(app));
        assertEquals("old", AuthStore.getName(app));
    }

    @Test
    public void refusalGivesStatus4WithServerMessage() throws Exception {
        // Nobody is signed in here, so every call is refused with the same unauthorized message.
        for (BaseResponse<?, Throwable> response : runAll()) {
            assertEquals(4, response.getStatus());
            assertEquals("Unauthorized: unknown or missing access key", response.getExtra().getMessage());
        }
        signIn(7, "alice");
        BaseResponse<?, Throwable> unknown = new TweetLoader(app, 999).execute();
        assertEquals(4, unknown.getStatus());
        assertEquals("Unknown tweet: 999", unknown.getExtra().getMessage());
    }

    @Test
    public void loginStoresKeyAndTweetIsConfirmedOnceWithItsHash() throws Exception {
        assertEquals(1, run(new LoginTask(app), 42L, "alice", "{}").getStatus());
        // The access key stored after login is 32 characters long.
        assertEquals(32, AuthStore.getAccessKey(app).length());
        assertEquals("alice", AuthStore.getName(app));

        // Sending tweet 3 returns a token as its data; confirming that token with the same time
        // succeeds and raises the total balance to 3.
        BaseResponse<String, Throwable> sent = run(new SendTweetTask(app), 3, now);
        assertEquals(1, sent.getStatus());
        assertEquals(1, run(new ConfirmTweetTask(app), sent.getData(), now).getStatus());
        assertEquals(3, new ServerProxy(app).getTweets(now, null, null).getBalance().getTotal());

        // A token confirms only once: the second try is refused, and a fresh token with a
        // character appended is refused as well.
        BaseResponse<Void, Throwable> again = run(new ConfirmTweetTask(app), sent.getData(), now);
        assertEquals(4, again.getStatus());
        assertEquals("Invalid or expired tweet token", again.getExtra().getMessage());
        String other = run(new SendTweetTask(app), 3, now).getData();
        assertEquals(4, run(new ConfirmTweetTask(app), other + "0", now).getStatus());
    }

    /** Counts its runs; a run waits for the gate. */
    private static class GatedTask extends AbstractTask<Integer> {
        /**
         * A one-shot latch: once countDown opens it, it stays open, so later runs pass straight
         * through. The wait gives up after ten seconds, and execute returns its run number either
         * way; an interrupt returns -1 instead.
         */
        final CountDownLatch gate = new CountDownLatch(1);
        final AtomicInteger runs = new AtomicInteger();
        final List<Integer> results = new ArrayList<>();
        /**
         * Set from the cancel callback and read by the polling wait.
         */
        boolean canceled;

        GatedTask() {
            super(null);
            setTaskCallback(new AbstractTaskCallback<Integer>() {
                @Override
                public void onPostExecute(Integer result) {
                    results.add(result);
                }

                @Override
                public void onTaskCanceled() {
                    canceled = true;
                }
            });
        }

        @Override
        protected Integer execute(Object... params) {
            int run = runs.incrementAndGet();
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return -1;
            }
            return run;
        }
    }

    @Test
    public void taskRunsOnceAtATimeCachesItsResultAndCancels() throws Exception {
        final GatedTask task = new GatedTask();
        assertTrue(task.startAsync());
        waitFor(() -> task.runs.get() == 1);
        // While the first run is still blocked on the gate, a second start is refused.
        assertFalse(task.startAsync());
        task.gate.countDown();
        waitFor(() -> task.results.size() == 1);

        // A start after a finished run succeeds but reports the cached result 1 instead of running
        // again; restartAsync forces a second run, which gives 2.
        assertTrue(task.startAsync());
        waitFor(() -> task.results.size() == 2);
        assertEquals(Integer.valueOf(1), task.results.get(1));
        task.restartAsync();
        waitFor(() -> task.results.size() == 3);
        assertEquals(Integer.valueOf(2), task.results.get(2));

        final GatedTask blocked = new GatedTask();
        blocked.startAsync();
        waitFor(() -> blocked.runs.get() == 1);
        // Cancelled in the middle of a run, the task reports STATUS_CANCELED and never delivers a
        // result through onPostExecute.
        blocked.cancelAsync();
        waitFor(() -> blocked.canceled);
        assertEquals(AbstractTask.STATUS_CANCELED, blocked.getStatus());
        assertTrue(blocked.results.isEmpty());
    }
}
