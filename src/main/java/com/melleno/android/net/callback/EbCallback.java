package com.melleno.android.net.callback;

/**
 * ThemePageCallback under the name that its callers use.
 */
public abstract class EbCallback extends ThemePageCallback {
}
