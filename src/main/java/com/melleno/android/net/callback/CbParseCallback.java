package com.melleno.android.net.callback;

/**
 * ExamInfoCallback under the name that its callers use.
 */
public abstract class CbParseCallback<T> extends ExamInfoCallback<T> {
}
