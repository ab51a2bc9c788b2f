package com.melleno.android.listener;

import android.view.View;

/**
 * A click listener that ignores a click coming within MIN_CLICK_DELAY_TIME of the one before.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    /**
     * Worked example: with the last accepted click at 1000 ms, a click at 1499 ms is dropped and
     * one at 1500 ms passes.
     */
    public static final long MIN_CLICK_DELAY_TIME = 500;

    private long lastClickTime = 0;

    /**
     * True when now is at least MIN_CLICK_DELAY_TIME after lastTime.
     */
    public static boolean isDoubleClickWindowPassed(long lastTime, long now) {
        return now - lastTime >= MIN_CLICK_DELAY_TIME;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // A dropped click does not move lastClickTime, so the window counts from the last accepted
        // click.
        if (isDoubleClickWindowPassed(lastClickTime, now)) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
