/*
 * Detail response for a special page: the special item, its groups of articles, tags and stats.
 */
package com.melleno.android.news.fragment.model;

import com.melleno.android.bean.BaseResponse;

import java.util.List;

public class NewsDetailResult extends BaseResponse{
	public List<String> tagNames;
	public ItemStats stats;
	public NewsItem special;
	public List<NewsGroup> groups;
}
