package com.melleno.android.listener;

/**
 * A text was entered.
 */
public interface TextListener extends BaseListener {

    /**
     * Implementers also write onBaseAction, which has no default here.
     */
    void onText(String text);
}
