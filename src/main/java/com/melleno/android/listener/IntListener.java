package com.melleno.android.listener;

/**
 * An option index was chosen.
 */
public interface IntListener {

    /**
     * The chosen index is the only value passed to the listener.
     */
    void onIntValue(int value);
}
