package com.melleno.android.listener;

/**
 * A schedule item page was deleted, saved or left.
 */
public interface DeletableListener {

    void delete();

    void onSuccess();

    void onCancel();
}
