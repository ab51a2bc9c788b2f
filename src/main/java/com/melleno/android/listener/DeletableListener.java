package com.melleno.android.listener;

/**
 * A schedule item page was deleted, saved or left.
 */
public interface DeletableListener extends BaseListener {

    /**
     * Implementers need not write onBaseAction; it defaults to onCancel.
     */
    void delete();

    void onSuccess();

    void onCancel();

    /**
     * Back leaves the page like cancel.
     */
    default void onBaseAction() {
        onCancel();
    }
}
