/*
 * Checks that both a push and a local call produce a notification, and that tapping it opens the
 * popup screen. A push goes through PushController as an IntentService, and the test runs that
 * service's worker thread itself. The notification's title and body have their markup removed and
 * their entities decoded. The intent behind the tap keeps the raw title, which the popup then
 * decodes on its own.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selnenia.tweettweet.utils.NotificationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends AppTestCase {

    @Test
    public void pushShowsNotificationThatOpensPopup() throws Exception {
        push(new Intent().putExtra("title", "Hello"));
        // A push carrying only a title produces no notification.
        assertEquals(0, notifications().size());

        push(new Intent().putExtra("title", "Big <b>news</b>").putExtra("body", "Tweets pay &amp; more"));
        waitFor(() -> notifications().size() == 1);
        // The bold tags are dropped and &amp; becomes & in the notification, yet the tap intent
        // still carries the raw title, so the popup has to decode it again.
        Intent tap = assertPopupNotification("Big news", "Tweets pay & more");
        assertEquals("Big <b>news</b>", tap.getStringExtra("title"));

        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, tap).setup().get();
        assertEquals("Big news", text(popup, R.id.popup_title));
        assertEquals("Tweets pay & more", text(popup, R.id.popup_body));
        popup.findViewById(R.id.popup_ok).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void localNotificationOpensPopup() throws Exception {
        // The text passed first ends up as the notification body and the one passed second as its
        // title.
        NotificationUtils.showNotification(app, "You reached 100", "Well done");
        Intent tap = assertPopupNotification("Well done", "You reached 100");
        assertEquals("You reached 100", tap.getStringExtra("body"));
    }

    /** Delivers a push as Google's service would and runs the service's worker thread. */
    private void push(Intent intent) {
        Robolectric.buildService(PushController.class, intent).create().startCommand(0, 1);
        // IntentService names its worker thread IntentService[name]; idling that looper runs the
        // queued intent, and worker threads that have already ended are skipped.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("IntentService[GCMIntentService]")
                    && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Checks the only notification's texts and returns the intent that tapping it starts. */
    private Intent assertPopupNotification(String title, String body) {
        // Takes the first notification, so callers rely on exactly one having been posted.
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        assertEquals(body, shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PopupActivity.class.getName(), tap.getComponent().getClassName());
        return tap;
    }
}
