package com.melleno.android.listener;

/**
 * The hosted page asks its screen to close.
 */
public interface CloseableListener extends BaseListener {

    /**
     * onBaseAction from BaseListener has no default here and must be written as well.
     */
    void onClose();
}
