/*
 * Paged list of GroupInvite entries as notes, with a page key and a flag for further pages.
 */
package com.melleno.android.bean;

import java.util.List;

public class NoteListResponse extends ContentBean {
    public String pageKey;


	/** 用于标识是否还有更多的 */
	public boolean hasMore;
	/** 笔记列表 */
	public List<GroupInvite> notes;
}
