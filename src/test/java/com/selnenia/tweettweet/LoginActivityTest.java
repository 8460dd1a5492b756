/*
 * Covers the login screen from start to finish: the five-page walkthrough, accepting and opening
 * the terms, a successful sign-in and the refusals. Sign-in reads the Twitter SDK's active
 * session, so the tests set one on the shared session manager before pressing the login button. A
 * successful sign-in stores an access key and user name through AuthStore, finishes the screen and
 * starts the home screen. A later launch with that stored key goes straight home. Each refusal
 * shows a toast and stores nothing.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.selnenia.tweettweet.adapters.WalkthroughPagerAdapter;
import com.selnenia.tweettweet.data.AuthStore;
import com.selnenia.tweettweet.data.LocalDataProvider;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * Every test starts from here, so the screen has been created, started and resumed before any
     * view is clicked.
     */
    private LoginActivity start() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> true);
        return activity;
    }

    @Test
    public void walkthroughShowsFivePages() throws Exception {
        LoginActivity activity = start();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.login_walkthrough);
        assertEquals(WalkthroughPagerAdapter.class, pager.getAdapter().getClass());
        assertEquals(5, pager.getAdapter().getCount());
        // The first page shows when the screen opens: its description text and a non-null image.
        assertEquals(app.getString(R.string.walkthrough_one), text(activity, R.id.walkthrough_description));
        assertNotNull(((ImageView) activity.findViewById(R.id.walkthrough_image)).getDrawable());
    }

    @Test
    public void termsAreShownAndTheAgreementKept() throws Exception {
        LoginActivity activity = start();
        activity.findViewById(R.id.login_agree_terms).performClick();
        // The agreement is saved through LocalDataProvider, not only kept in the view's state.
        assertTrue(LocalDataProvider.getInstance(app).hasAgreedToTerms());

        activity.findViewById(R.id.login_terms).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(TermsConditionsActivity.class.getName(), intent.getComponent().getClassName());
        // The terms screen learns which raw text resource to show from an int extra; 0 is the
        // default read back when the extra is absent.
        assertEquals(R.raw.terms, intent.getIntExtra(TermsConditionsActivity.KEY_FILE_ID, 0));

        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class, intent).setup().get();
        // The text fills in after setup, so the test waits for it to appear instead of reading it
        // at once.
        waitFor(() -> text(terms, R.id.text).contains("TweetTweet"));
        assertEquals(app.getString(R.string.terms_title), terms.getTitle().toString());
    }

    @Test
    public void signInStoresTheAccessKeyAndGoesHome() throws Exception {
        LoginActivity activity = start();
        // Agreeing comes first; without it the login button is refused, as the next test shows.
        activity.findViewById(R.id.login_agree_terms).performClick();
        TwitterCore.getInstance().getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("token", "secret"), 42L, "alice"));

        activity.findViewById(R.id.login_twitter).performClick();
        waitFor(activity::isFinishing);

        assertNotNull(AuthStore.getAccessKey(app));
        assertEquals("alice", AuthStore.getName(app));
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A later launch with the stored key goes straight home.
        LoginActivity again = start();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInIsRefusedWithItsReason() throws Exception {
        LoginActivity activity = start();
        activity.findViewById(R.id.login_twitter).performClick();
        // Three refusals in order: before agreeing to the terms, after agreeing but with no active
        // session, and with a session while offline.
        assertEquals(app.getString(R.string.msg_agree_terms), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.login_agree_terms).performClick();
        activity.findViewById(R.id.login_twitter).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Authorization failed"));

        TwitterCore.getInstance().getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("token", "secret"), 42L, "alice"));
        goOffline();
        activity.findViewById(R.id.login_twitter).performClick();
        waitFor(() -> app.getString(R.string.msg_network_error).equals(ShadowToast.getTextOfLatestToast()));

        // After a network failure no key is stored, and the screen stays open for another try.
        assertNull(AuthStore.getAccessKey(app));
        assertFalse(activity.isFinishing());
    }
}
