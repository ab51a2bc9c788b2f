package com.melleno.android.net.callback;

/**
 * OrderInfoCallback under the name that its callers use.
 */
public abstract class RegisterCallback extends OrderInfoCallback {
}
