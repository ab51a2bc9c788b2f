package com.melleno.android.listener;

/**
 * A text result (keyword, id) of the page.
 */
public interface StringCallback extends BaseListener {

    /**
     * Implementers also write onBaseAction, which has no default here.
     */
    void onStringResult(String result);
}
