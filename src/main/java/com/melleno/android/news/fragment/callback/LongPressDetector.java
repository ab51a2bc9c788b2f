/*
 * Fires onLongPress when a touch stays down past the system long-press timeout without moving
 * beyond the touch slop. ACTION_DOWN posts a delayed task, and up, cancel or the first move beyond
 * the slop removes it. onTouchEvent must receive every event of the gesture and always returns
 * true.
 */
package com.melleno.android.news.fragment.callback;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.melleno.android.app.MyApplication;
import com.melleno.android.log.Logger;

public abstract class LongPressDetector {

    /**
     * Static, so every instance shares the value the latest constructor read from the application
     * context; 20 is used only if no context has been available.
     */
    private static int touchSlop = 20;
    private int downX, downY;
    private Handler handler = new Handler();
    private Runnable longPressTask;
    private boolean moved;

    public LongPressDetector() {
        if (null != MyApplication.getContext())
            touchSlop = ViewConfiguration.get(MyApplication.getContext()).getScaledTouchSlop();
        Logger.logInfo("info", "TOUCH_SLOP: " + touchSlop);
        longPressTask = new Runnable() {
            @Override
            public void run() {
                onLongPress();
            }
        };
    }

    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                downX = x;
                downY = y;
                moved = false;
                handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                moved = true;
                handler.removeCallbacks(longPressTask);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: with a slop of 20, a finger drifting 25 px sideways cancels the task;
                // moved then stops repeated removals until the next down.
                if (!moved && (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop)) {
                    moved = true;
                    handler.removeCallbacks(longPressTask);
                }
            }
        }
        return true;
    }

    public abstract void onLongPress();
}
