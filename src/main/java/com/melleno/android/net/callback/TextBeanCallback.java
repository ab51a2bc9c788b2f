package com.melleno.android.net.callback;

/**
 * TextCallback under the name that its callers use.
 */
public abstract class TextBeanCallback extends TextCallback {
}
