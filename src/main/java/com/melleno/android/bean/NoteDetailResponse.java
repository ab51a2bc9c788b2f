package com.melleno.android.bean;

/**
 * Single note detail sent alongside the list fields inherited from ListResponse.
 */
public class NoteDetailResponse extends ListResponse<NoteDetail> {

	/** 笔记详情 */
	public NoteDetail detail;
}
