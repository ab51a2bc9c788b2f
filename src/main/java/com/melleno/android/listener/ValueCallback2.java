package com.melleno.android.listener;

/**
 * A progress value.
 */
public interface ValueCallback2 {

    /**
     * The progress value is the only thing passed.
     */
    void onCallback(int progress);
}
