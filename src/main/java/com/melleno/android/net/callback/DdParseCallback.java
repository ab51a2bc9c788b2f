package com.melleno.android.net.callback;

/**
 * LinkListCallback under the name that its callers use.
 */
public abstract class DdParseCallback extends LinkListCallback {
}
