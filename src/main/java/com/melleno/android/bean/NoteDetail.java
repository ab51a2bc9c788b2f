package com.melleno.android.bean;

import android.text.SpannableString;

import java.util.Map;

/**
 * Plain holder for a note's detail: identity, author display data, text with a highlighted
 * SpannableString, category, template, like and favorite flags, and tags keyed by integer.
 */
public class NoteDetail {
    public String link;


	public String id;

	public String date;

	public String time;

	public int type;

	/**是否匿名发布*/
	public boolean anonymous;

	public boolean read;

	public String avatar;

	public String author;

	public int level;

	public String title;

	public String content;

	public String createTime;

	public SpannableString highlightedContent;

	/**课程分类*/
	public PrimaryInfo category;

	/**课程模板*/
	public TargetRef template;

	public boolean favorited;

	public boolean liked;

	/** 标签列表 */
	public Map<Integer, String> tags;
}
