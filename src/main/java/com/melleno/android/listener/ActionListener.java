package com.melleno.android.listener;

/**
 * First and second action of an exam page (for example next and previous).
 */
public interface ActionListener {

    /**
     * Neither action has a default, so every page must implement both.
     */
    void onFirstAction();

    void onSecondAction();
}
