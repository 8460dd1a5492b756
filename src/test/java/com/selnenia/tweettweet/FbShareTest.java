/*
 * Robolectric test of the Facebook share started from the home menu. It signs in, opens
 * HomeActivity, clicks the share item and returns a successful share result for the Facebook
 * activity's request. The first share must show the bonus toast, set the shared flag, relaunch
 * home and raise the server balance to 2. A second share only congratulates, and the balance stays
 * at 2.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.NativeProtocol;
import com.selnenia.tweettweet.data.LocalDataProvider;
import com.selnenia.tweettweet.server.ServerProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FbShareTest extends AppTestCase {
    /**
     * Item id handed to clickMenuItem for the share entry.
     */
    private static final int MENU_SHARE_FB = 3;

    @Before
    public void allowFacebookSdk() {
        // Grants INTERNET to the Facebook SDK and makes binds to the advertising-id service action
        // fail at once, so the SDK does not wait on that service.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void firstShareEarnsBonusLaterSharesOnlyCongratulate() throws Exception {
        signIn(1L, "alice");

        HomeActivity home = shareFromHome();
        waitFor(home::isFinishing);
        assertEquals("Congrats! You won 2$", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalDataProvider.getInstance(app).hasSharedOnFb());
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(2, balance());

        HomeActivity again = shareFromHome();
        waitFor(again::isFinishing);
        assertEquals("You have shared the app on Facebook\nCongrats!", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(2, balance());
    }

    /** Opens home, picks the menu's share item and answers the Facebook dialog with a posted share. */
    private HomeActivity shareFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.list_recycler).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(home).clickMenuItem(MENU_SHARE_FB));
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, since the bits above them can carry an activity or
        // fragment index.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), started.requestCode & 0xffff);
        // Cleared so that nextStartedActivity later returns the home relaunch and not the Facebook
        // intent.
        shadowOf(app).clearNextStartedActivities();

        Bundle posted = new Bundle();
        posted.putString("post_id", "1");
        // A result bundle with a post_id reports the share as posted, which starts the app's share
        // handling.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(started.intent, posted, null));
        return home;
    }

    private int balance() throws Exception {
        return new ServerProxy(app).getHistory(null).getBalance().getTotal();
    }
}
