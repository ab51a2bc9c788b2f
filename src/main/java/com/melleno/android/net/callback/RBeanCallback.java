package com.melleno.android.net.callback;

/**
 * ModuleGroupCallback under the name that its callers use.
 */
public abstract class RBeanCallback extends ModuleGroupCallback {
}
