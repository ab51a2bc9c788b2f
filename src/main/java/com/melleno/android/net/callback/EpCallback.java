package com.melleno.android.net.callback;

/**
 * UserInfoCallback under the name that its callers use.
 */
public abstract class EpCallback<T> extends UserInfoCallback<T> {
}
