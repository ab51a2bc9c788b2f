package com.melleno.android.net.callback;

/**
 * SubjectListCallback under the name that its callers use.
 */
public abstract class SubjectListBeanCallback extends SubjectListCallback {
}
