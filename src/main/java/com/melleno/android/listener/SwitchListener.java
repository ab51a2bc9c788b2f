package com.melleno.android.listener;

/**
 * A search switch: on, changed and done.
 */
public interface SwitchListener extends BaseListener, ISearchAllFragment {

    void onSwitchOn(boolean on);

    void onSwitchChanged(boolean on);

    void onSwitchDone(boolean on);

    default void onSwitchReset() {
    }

    default void onBaseAction() {
    }
}
