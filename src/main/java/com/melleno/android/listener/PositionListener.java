package com.melleno.android.listener;

/**
 * An item position was chosen.
 */
public interface PositionListener {

    /**
     * The position is the only value passed to the listener.
     */
    void onPositionChanged(int position);
}
