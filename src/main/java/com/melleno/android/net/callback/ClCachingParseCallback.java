package com.melleno.android.net.callback;

/**
 * InterlocutionDetailCallback under the name that its callers use.
 */
public abstract class ClCachingParseCallback extends InterlocutionDetailCallback {
}
