package com.melleno.android.listener;

/**
 * A value picked on the page, with its key.
 */
public interface ObjectListener extends BaseListener {

    /**
     * Implementers also write onBaseAction, which has no default here.
     */
    void onObjectValue(String key, Object obj, int value);
}
