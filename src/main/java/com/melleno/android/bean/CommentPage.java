/*
 * List response typed to NoteItem entries, with no fields of its own.
 */
package com.melleno.android.bean;

public class CommentPage extends ListResponse<NoteItem>{
}
