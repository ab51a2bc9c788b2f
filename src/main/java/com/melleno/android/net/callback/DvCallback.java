package com.melleno.android.net.callback;

/**
 * LabelCallback under the name that its callers use.
 */
public abstract class DvCallback extends LabelCallback {
}
