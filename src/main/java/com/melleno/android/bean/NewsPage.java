/*
 * News list page response with normal and top items, a cursor, page number, total pages and a
 * hasMore flag.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsPage extends BaseResponse {
    public String cursor;


    public List<NewsItem> items;
    public List<NewsItem> topItems;
    public String title;
    public int page;
    public boolean hasMore;
    public String message3;
    public int totalPages;

}
