package com.melleno.android.net.callback;

/**
 * FlaggedHomeResponseCallback under the name that its callers use.
 */
public abstract class FlaggedPBeanCallback extends FlaggedHomeResponseCallback {
}
