package com.melleno.android.net.callback;

/**
 * LoginBeanCallback under the name that its callers use.
 */
public abstract class BxParseCallback extends LoginBeanCallback {
}
