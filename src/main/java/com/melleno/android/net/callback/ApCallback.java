package com.melleno.android.net.callback;

/**
 * ExamListCallback under the name that its callers use.
 */
public abstract class ApCallback extends ExamListCallback {
}
