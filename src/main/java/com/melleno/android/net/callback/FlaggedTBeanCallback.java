package com.melleno.android.net.callback;

/**
 * FlaggedMenuTreeCallback under the name that its callers use.
 */
public abstract class FlaggedTBeanCallback extends FlaggedMenuTreeCallback {
}
