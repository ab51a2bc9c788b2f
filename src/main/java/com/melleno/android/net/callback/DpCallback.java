package com.melleno.android.net.callback;

/**
 * RichTextListCallback under the name that its callers use.
 */
public abstract class DpCallback extends RichTextListCallback {
}
