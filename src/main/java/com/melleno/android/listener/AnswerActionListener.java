package com.melleno.android.listener;

import com.melleno.android.bean.MessageItem;

/**
 * Progress of the exam shown in the schedule header.
 */
public interface AnswerActionListener {

    /**
     * No default methods: an implementer must write all six.
     */
    void onAnswerRecord(int indexId, String tips, MessageItem item);

    void onAnswerIndex(int type);

    void onAnswerChanged(int count);

    void onAnswerRemoved(int count);

    void onAnswerStart();

    void onAnswerEnd();
}
