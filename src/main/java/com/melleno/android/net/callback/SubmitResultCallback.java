package com.melleno.android.net.callback;

/**
 * ExamPaperCallback under the name that its callers use.
 */
public abstract class SubmitResultCallback extends ExamPaperCallback {
}
