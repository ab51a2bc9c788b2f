package com.melleno.android.listener;

/**
 * An event with no data.
 */
public interface SimpleListener {

    /**
     * The single method takes no arguments at all.
     */
    void onTriggered();
}
