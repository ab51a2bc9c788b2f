/*
 * Holds a page of notes with its paging keys, plus separate top-note and note lists, page info and
 * an answer.
 */
package com.melleno.android.bean;

import java.util.List;

public class NoteListResponse2 extends ContentBean {
    public List<NoteItem2> list;
    public String nextUrl;
    public String nextCursor;
    public String pageKey;
    public AnswerBean answer;

    public LoginBean pageInfo;
    public List<NoteItem2> topNotes;
    public List<NoteItem2> notes;
}
