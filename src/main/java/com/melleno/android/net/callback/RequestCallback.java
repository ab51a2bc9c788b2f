package com.melleno.android.net.callback;

/**
 * ActivityCallback under the name that its callers use.
 */
public abstract class RequestCallback extends ActivityCallback {
}
