/*
 * Paged list of feedback items, where lastId marks where the next page starts.
 */
package com.melleno.android.bean;

import java.util.List;

public class FeedbackListResponse extends ContentBean {
    public String lastId;


	public List<FeedbackItem> items;
}
