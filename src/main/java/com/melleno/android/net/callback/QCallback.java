package com.melleno.android.net.callback;

/**
 * AnswerCallback under the name that its callers use.
 */
public abstract class QCallback<T> extends AnswerCallback<T> {
}
