package com.melleno.android.net.callback;

/**
 * HomeResponseCallback under the name that its callers use.
 */
public abstract class PBeanCallback extends HomeResponseCallback {
}
