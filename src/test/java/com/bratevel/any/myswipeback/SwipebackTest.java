/*
 * Checks that a back press on an activity built on BaseSwipeActivity leaves it finishing once the
 * main looper has been run for a second.
 */
package com.bratevel.any.myswipeback;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.bratevel.any.ui.activity.BaseSwipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SwipebackTest {

    /**
     * A minimal BaseSwipeActivity with an empty FrameLayout as its content, enough for the swipe
     * base to attach to.
     */
    public static class Page extends BaseSwipeActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    @Test
    public void backSlidesThePageOutAndClosesIt() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // Runs the work posted during setup before the back press.
        ShadowLooper.idleMainLooper();
        page.onBackPressed();
        // Moves the looper clock on one second, so work the back press posts with a delay runs
        // before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
    }
}
