package com.melleno.android.listener;

import com.melleno.android.bean.UserInfo;

/**
 * Actions on a comment row: like, reply, and the topic or users it names.
 */
public interface AnswerListener {

    /**
     * All five are abstract, so every implementer handles each action.
     */
    void onStart();

    void onTextAnswer(String content);

    void onAnswerChanged(int itemType, int correct, String optionContent, String subTopic);

    void onPairSelected(String optionA, String optionB, UserInfo userA, UserInfo userB);

    void onMixedSelected(String topicId, String topicTitle, UserInfo userB, String coverUrl);
}
