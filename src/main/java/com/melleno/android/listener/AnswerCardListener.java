package com.melleno.android.listener;

/**
 * A question of the answer card was clicked.
 */
public interface AnswerCardListener {

    /**
     * The position is the only data passed for a clicked question.
     */
    void onCardItemClick(int position);
}
