/*
 * List response of NoteDetail entries that also carries a single detail, team fields and group
 * members.
 */
package com.melleno.android.bean;

import java.util.List;

public class NoteDetailResponse extends ListResponse<NoteDetail> {
    public NoteDetail team;
    public List<NoteDetail> teams;
    public List<NoteDetail> dataList;
    public List<GroupUser> members;


	/** 笔记详情 */
	public NoteDetail detail;
}
