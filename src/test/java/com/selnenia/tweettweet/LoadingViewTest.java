package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtalia.reloaded.ui.loadingview.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    @SuppressWarnings("deprecation")
    public void switchesBetweenLoadingAndIdleWithRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadingView loadingView = LoadingView.attachToActivity(activity);
        assertTrue(loadingView.isShown());
        assertEquals("Loading...\n", AppTestCase.shownText(loadingView));

        loadingView.setLoading(false);
        loadingView.setIdleText("No Connection");
        loadingView.showIdleText(true);
        assertEquals("No Connection\nRetry\n", AppTestCase.shownText(loadingView));

        final AtomicInteger clicks = new AtomicInteger();
        loadingView.setIdleStateListener(new LoadingView.IdleStateListener() {
            @Override
            public void OnIdleButtonClick(LoadingView view) {
                super.OnIdleButtonClick(view);
                clicks.incrementAndGet();
            }
        });
        loadingView.getIdleButton().performClick();
        assertEquals(1, clicks.get());
        assertEquals("Loading...\n", AppTestCase.shownText(loadingView));
    }
}
