/*
 * Mutable holder for one news or special entry, with public fields and no logic. SpecialFragment
 * reads newsId as the special id, albumName as the title, and linkUrl as a share link. It treats
 * status 1 as blocking sharing and uses the first of images as the share picture, filling images
 * from the detail response when empty. relatedItems nests more entries of the same type.
 */
package com.melleno.android.news.fragment.model;

import android.text.SpannableString;

import com.melleno.android.bean.ImageItem;

import java.util.List;

public class NewsItem {
	public String newsId;
	public String title;
	public SpannableString highlightTitle;
	public String linkUrl;//专题地址
	public String category;
	public String coverUrl;
	public String[] imageUrls;
	public String albumName;//专题名
	public String summaryText;
	public String publishDate;
	public String imageUrl;
	public String sourceName;
	public String authorName;
	public String description;
	public String subtitle;
	public String tag;
	public String detailUrl;
	public int layoutType;
	public int maxLines;
	public int position;
	public int type;
	public int status;
	public int viewStyle;
	public int readCount;
	public int commentCount;
	public int duration;
	public int shareCount;
	public int favoriteCount;
	public int priority;
	public int level;
	public int weight;
	public int sortOrder;
	public boolean isTop;
	public List<NewsItem> relatedItems;
	public List<ImageItem> images;
	
}
