package com.melleno.android.net.callback;

/**
 * ItemCallback under the name that its callers use.
 */
public abstract class EwCallback extends ItemCallback {
}
