package com.melleno.android.listener;

/**
 * A search switch with a mode as well.
 */
public interface ExtendedSwitchListener extends SwitchListener {

    /**
     * Implementers also write the three ISearchAllFragment methods; onSwitchReset and onBaseAction
     * come as empty defaults.
     */
    void onModeOn(boolean b);

    void onModeOff(boolean b);

    void onModeToggle(boolean b);
}
