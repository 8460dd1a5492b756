/*
 * Exercises the loading overlay in three ways. It switches between a loading message and an idle
 * message with a retry button. It applies the text sizes, background and styles given as XML
 * attributes. It sizes itself when laid over existing content. Text checks use the shared
 * shownText helper, whose result here ends each visible text with a newline.
 */
package com.selnenia.tweettweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalia.reloaded.ui.loadingview.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    @SuppressWarnings("deprecation")
    public void switchesBetweenLoadingAndIdleWithRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadingView loadingView = LoadingView.attachToActivity(activity);
        // Attaching to an activity shows the view at once, in its loading state.
        assertTrue(loadingView.isShown());
        assertEquals("Loading...\n", AppTestCase.shownText(loadingView));

        loadingView.setLoading(false);
        loadingView.setIdleText("No Connection");
        // Loading has to be turned off and the idle text shown before the retry button appears
        // next to the message.
        loadingView.showIdleText(true);
        assertEquals("No Connection\nRetry\n", AppTestCase.shownText(loadingView));

        final AtomicInteger clicks = new AtomicInteger();
        loadingView.setIdleStateListener(new LoadingView.IdleStateListener() {
            @Override
            public void OnIdleButtonClick(LoadingView view) {
                // The override calls through to the base handler before counting; after the click
                // the view shows its loading text again, as the last assertion checks.
                super.OnIdleButtonClick(view);
                clicks.incrementAndGet();
            }
        });
        loadingView.getIdleButton().performClick();
        assertEquals(1, clicks.get());
        assertEquals("Loading...\n", AppTestCase.shownText(loadingView));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    @SuppressWarnings("deprecation")
    public void appliesSizesBackgroundAndStylesFromAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lv_loadingTextSize, "10dp")
                .addAttribute(R.attr.lv_background, "#ffffffff")
                .addAttribute(R.attr.loadingViewButtonStyle, "@android:style/TextAppearance.Large")
                .addAttribute(R.attr.loadingViewProgressStyle, "@android:style/Widget.ProgressBar.Small")
                .build();
        LoadingView loadingView = new LoadingView(activity, attrs);

        ViewGroup loadingWrapper = (ViewGroup) loadingView.getChildAt(0);
        ViewGroup idleWrapper = (ViewGroup) loadingView.getChildAt(1);
        // Children are read by position: the first wrapper holds the progress indicator and then
        // the loading text, and the second holds the idle text; 10dp times 3 gives 30 px for both
        // texts.
        assertEquals(30f, ((TextView) loadingWrapper.getChildAt(1)).getTextSize(), 0.5f);
        assertEquals(30f, ((TextView) idleWrapper.getChildAt(1)).getTextSize(), 0.5f);
        assertEquals(Color.WHITE, ((ColorDrawable) loadingView.getBackground()).getColor());
        Button button = loadingView.getIdleButton();
        // The platform's large text appearance is 22sp, which is 66 px at density 3; the small
        // progress bar's minimum width of 16dp gives the 48 checked next.
        assertEquals(66f, button.getTextSize(), 0.5f);
        assertEquals(48, loadingWrapper.getChildAt(0).getMinimumWidth());
    }

    @Test
    public void attachToViewKeepsMatchParentContentFillingItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView content = new TextView(activity);
        content.setText("Tweets");
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);

        LoadingView loadingView = LoadingView.attachToView(content);
        // Idling the main looper runs the pending layout pass; without it every height read below
        // would still be zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.getHeight() > 0);
        // Content laid out as MATCH_PARENT must still fill the root after the overlay is attached,
        // and the overlay must take the same height.
        assertEquals(root.getHeight(), content.getHeight());
        assertEquals(root.getHeight(), loadingView.getHeight());
    }
}
