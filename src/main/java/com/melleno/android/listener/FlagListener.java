package com.melleno.android.listener;

/**
 * A flag (unread messages) changed.
 */
public interface FlagListener extends BaseListener {

    /**
     * Implementers also write onBaseAction, which has no default here.
     */
    void onFlagChanged(boolean flag);
}
