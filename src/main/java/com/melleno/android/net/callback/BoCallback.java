package com.melleno.android.net.callback;

/**
 * ExamSectionListCallback under the name that its callers use.
 */
public abstract class BoCallback extends ExamSectionListCallback {
}
