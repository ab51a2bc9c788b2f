package com.melleno.android.net.callback;

/**
 * EhCallback under the name that its callers use.
 */
public abstract class NoteListResponseCallback extends EhCallback {
}
