package com.melleno.android.net.callback;

/**
 * DetailCallback under the name that its callers use.
 */
public abstract class DwCallback extends DetailCallback {
}
