package com.melleno.android.listener;

/**
 * A search switch: on, changed and done.
 */
public interface SwitchListener extends BaseListener, ISearchAllFragment {

    /**
     * This default is empty, so implementers override only the switch events they need.
     */
    default void onSwitchReset() {
    }

    default void onBaseAction() {
    }
}
