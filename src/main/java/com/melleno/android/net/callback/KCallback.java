package com.melleno.android.net.callback;

/**
 * TitleCallback under the name that its callers use.
 */
public abstract class KCallback extends TitleCallback {
}
