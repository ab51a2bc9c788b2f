package com.melleno.android.net.callback;

/**
 * QuestionListCallback under the name that its callers use.
 */
public abstract class AnswerListCallback extends QuestionListCallback {
}
