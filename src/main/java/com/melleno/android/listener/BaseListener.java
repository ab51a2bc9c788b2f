package com.melleno.android.listener;

/**
 * A callback with one action, run when the event it is given for happens.
 */
public interface BaseListener {

    /**
     * The only method here; every interface extending this inherits it, some with defaults.
     */
    void onBaseAction();
}
