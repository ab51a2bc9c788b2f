/*
 * Paged list of CircleItem messages with a page key and next-page URL.
 */
package com.melleno.android.bean;

import java.util.List;

public class MessageListResponse extends ContentBean {
    public String pageKey;
    public String nextPageUrl;


	/** 未处理的问题，包括题目解题、点评 */
	public List<CircleItem> messages;

}
