package com.melleno.android.net.callback;

/**
 * CategoryResultCallback under the name that its callers use.
 */
public abstract class CategoryCallback extends CategoryResultCallback {
}
