package com.melleno.android.listener;

/**
 * Follow state of a circle changed.
 */
public interface TaskListener {

    /**
     * position names the row to update; follow is its new state.
     */
    void onFollowChanged(String circleId, int position, boolean follow);
}
