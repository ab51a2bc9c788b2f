package com.melleno.android.bean;

import java.util.List;

/**
 * Note page with pinned topNotes kept apart from regular notes.
 */
public class NoteListResponse2 extends ContentBean {
    public LoginBean pageInfo;
    public List<NoteItem2> topNotes;
    public List<NoteItem2> notes;
}
