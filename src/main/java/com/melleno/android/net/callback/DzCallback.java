package com.melleno.android.net.callback;

/**
 * ItemListCallback under the name that its callers use.
 */
public abstract class DzCallback extends ItemListCallback {
}
