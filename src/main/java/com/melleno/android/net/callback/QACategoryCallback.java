package com.melleno.android.net.callback;

/**
 * CategoryListCallback under the name that its callers use.
 */
public abstract class QACategoryCallback extends CategoryListCallback {
}
