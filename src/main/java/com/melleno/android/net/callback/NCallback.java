package com.melleno.android.net.callback;

/**
 * OrgListCallback under the name that its callers use.
 */
public abstract class NCallback extends OrgListCallback {
}
