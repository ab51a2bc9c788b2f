package com.melleno.android.listener;

/**
 * Follow state of a circle changed.
 */
public interface TaskListener {

    /**
     * The id, position and new follow state come in one call.
     */
    void onTaskUpdate(String id, int position, boolean follow);
}
