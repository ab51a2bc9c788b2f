package com.melleno.android.listener;

/**
 * An area step failed or ended, with its action and message.
 */
public interface ErrorListener extends BaseListener {

    /**
     * onBaseAction must be written too; this interface adds no default.
     */
    void onError(int action, String error);
}
