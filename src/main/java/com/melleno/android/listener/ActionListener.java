package com.melleno.android.listener;

/**
 * The answer of an exam question was shown or hidden.
 */
public interface ActionListener {

    /**
     * No question is passed; the implementer must know which answer changed.
     */
    void onAnswerShow();

    void onAnswerHide();
}
