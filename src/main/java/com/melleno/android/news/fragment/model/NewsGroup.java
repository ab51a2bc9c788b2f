/*
 * Plain pair of a group name and the articles listed under it.
 */
package com.melleno.android.news.fragment.model;

import java.util.List;

public class NewsGroup {
	public String groupName;
	public List<NewsItem> articles;
}
