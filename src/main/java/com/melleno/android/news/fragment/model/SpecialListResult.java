/*
 * Paged list response: cursor, page number, page size and total count, plus main and recommended
 * item lists.
 */
package com.melleno.android.news.fragment.model;

import com.melleno.android.bean.BaseResponse;

import java.util.List;

public class SpecialListResult extends BaseResponse{
	public String cursor;
	public int page;
	public int pageSize;
	public int total;
	public List<NewsItem> items;
	public List<NewsItem> recommendItems;
}
