package com.melleno.android.net.callback;

/**
 * NoteListCallback under the name that its callers use.
 */
public abstract class NoteItemListCallback extends NoteListCallback {
}
