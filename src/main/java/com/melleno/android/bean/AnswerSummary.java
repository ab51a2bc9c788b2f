/*
 * Parses an answer summary from JSON into this bean, either filling a given instance or creating a
 * new one; the instance method parse just forwards to the static parseAnswer.
 */
package com.melleno.android.bean;

import org.json.JSONObject;

public class AnswerSummary extends JsonParseable<AnswerSummary> {
    public int credits;
    public boolean accepted;

    public String id;
    public String questionId;
    public String answerId;
    public String title;
    public String content;
    public boolean hasAccepted;
    public int progressRate;
    public int reward;

    @Override
    public AnswerSummary parse(JSONObject jsonObject, AnswerSummary answer) {
        return parseAnswer(jsonObject, answer);
    }

    /**
     * Null JSON gives null; otherwise every field is overwritten from the object. Note that
     * questionId is read from the interlocutionId key, not a questionId key.
     */
    public static AnswerSummary parseAnswer(JSONObject jsonObject, AnswerSummary answer) {
        if (jsonObject == null) {
            return null;
        }
        if (answer == null) {
            answer = new AnswerSummary();
        }
        answer.id = jsonObject.optString("id");
        answer.answerId = jsonObject.optString("answerId");
        answer.questionId = jsonObject.optString("interlocutionId");
        answer.title = jsonObject.optString("title");
        answer.content = jsonObject.optString("content");
        answer.hasAccepted = jsonObject.optBoolean("hasAccept");
        // hasAccepted ends up derived from progressRate through
        // InterlocutionDetail.isProgressDone, replacing the hasAccept value read above: rate 2
        // gives true, any other rate false.
        answer.progressRate = jsonObject.optInt("progressRate");
        answer.hasAccepted = InterlocutionDetail.isProgressDone(answer.progressRate);
        answer.reward = jsonObject.optInt("reward");
        return answer;
    }
}
