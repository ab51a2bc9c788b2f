package com.melleno.android.listener;

/**
 * Paging of the hosted page.
 */
public interface ExamPageListener extends BaseListener {

    /**
     * Four paging calls plus onBaseAction, none of them with a default.
     */
    void onPrevious();

    void onNext();

    void onSubmit();

    void onReset();
}
