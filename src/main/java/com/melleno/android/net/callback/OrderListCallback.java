package com.melleno.android.net.callback;

/**
 * OrderInfo2ListCallback under the name that its callers use.
 */
public abstract class OrderListCallback extends OrderInfo2ListCallback {
}
