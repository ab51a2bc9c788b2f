package com.melleno.android.net.callback;

/**
 * BaseResponseCallback under the name that its callers use.
 */
public abstract class ResponseParseCallback extends BaseResponseCallback {
}
