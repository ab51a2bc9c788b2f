package com.melleno.android.net.callback;

/**
 * UrlResponseCallback under the name that its callers use.
 */
public abstract class BaCallback extends UrlResponseCallback {
}
