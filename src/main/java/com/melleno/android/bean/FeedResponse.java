/*
 * Holds a page of feeds plus a cursor, a hasMore flag and paging numbers.
 */
package com.melleno.android.bean;

import java.util.List;

public class FeedResponse extends ContentBean {
    public List<Feed> feeds;
    public String cursor;
    public boolean hasMore;
    public int page;
    public int pageSize;
}
