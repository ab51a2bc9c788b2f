package com.melleno.android.listener;

/**
 * The search-all result view tells its page to switch tabs.
 */
public interface ISearchAllFragment {

    /**
     * SwitchListener extends this interface, so these three stay abstract there too.
     */
    void onSwitchOn(boolean on);

    void onSwitchChanged(boolean on);

    void onSwitchDone(boolean on);
}
