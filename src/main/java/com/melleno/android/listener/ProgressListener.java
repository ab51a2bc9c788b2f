package com.melleno.android.listener;

/**
 * Follow or check state of a user row changed.
 */
public interface ProgressListener {

    /**
     * The id, position and new checked state come in one call.
     */
    void onProgress(String id, int position, boolean checked);
}
