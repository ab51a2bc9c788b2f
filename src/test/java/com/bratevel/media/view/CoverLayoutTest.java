/*
 * Checks that CoverLayout maps a touch to a thumbnail index in its own coordinates. The strip is
 * placed with a 100 px left margin inside a 1200x100 parent, and touches are sent to the parent.
 * Because of that, the x each test passes is in screen coordinates and has to be translated by the
 * normal dispatch path.
 */
package com.bratevel.media.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoverLayoutTest {

    @Test
    public void touchSelectsTheThumbnailUnderTheFingerOfAStripWithALeftMargin() {
        FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
        CoverLayout cover = new CoverLayout(RuntimeEnvironment.getApplication(), null);
        // Strip of 1000x100 with a left margin of 100, so it spans screen x 100 to 1100.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1000, 100);
        params.leftMargin = 100;
        screen.addView(cover, params);
        // Measure and layout must run before touching, or the strip has no bounds and dispatch
        // cannot map screen x to strip x.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1200, 100);

        // Thumbnails are 100 wide; screen x 450 is strip x 350, the fourth thumbnail.
        touch(screen, MotionEvent.ACTION_DOWN, 450);
        assertEquals(3, cover.getSelectIndex());
        // Dragging off the strip's left edge keeps the first thumbnail.
        touch(screen, MotionEvent.ACTION_MOVE, 0);
        assertEquals(0, cover.getSelectIndex());
    }

    /**
     * Sends a single-pointer event at (x, 50), the strip's vertical middle, through the parent.
     * Because it goes through the parent, the parent's offset is applied. The event is recycled
     * after dispatch, since obtain() takes it from a shared pool.
     */
    private static void touch(View screen, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
    }
}
