package com.melleno.android.listener;

/**
 * Result of a choice made on the page.
 */
public interface DialogListener extends BaseListener {

    /**
     * Implementers also write onBaseAction, which has no default here.
     */
    void onDialogResult(boolean result, String data);
}
