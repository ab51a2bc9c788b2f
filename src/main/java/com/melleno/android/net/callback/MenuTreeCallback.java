package com.melleno.android.net.callback;

/**
 * FlaggedMenuTreeCallback under the name that its callers use.
 */
public abstract class MenuTreeCallback extends FlaggedMenuTreeCallback {
}
