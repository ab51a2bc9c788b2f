package com.melleno.android.net.callback;

/**
 * KeyedTreeResultCallback under the name that its callers use.
 */
public abstract class TreeResultCallback extends KeyedTreeResultCallback {
}
