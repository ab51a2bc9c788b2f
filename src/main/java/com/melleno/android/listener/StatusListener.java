package com.melleno.android.listener;

/**
 * A long task of the page started or stopped.
 */
public interface StatusListener {

    /**
     * Start and stop are separate calls, and neither has a default.
     */
    void onStatusStart();

    void onStatusStop();
}
