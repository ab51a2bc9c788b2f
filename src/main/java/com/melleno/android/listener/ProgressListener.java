package com.melleno.android.listener;

/**
 * Follow or check state of a user row changed.
 */
public interface ProgressListener {

    /**
     * position names the row to update; checked is its new state.
     */
    void onUserToggled(String userId, int position, boolean checked);
}
