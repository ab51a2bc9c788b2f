package com.melleno.android.listener;

/**
 * The screen's main button was clicked.
 */
public interface ClickListener extends BaseListener {

    /**
     * Implementers also write onBaseAction, which this interface gives no default.
     */
    void onClicked();
}
