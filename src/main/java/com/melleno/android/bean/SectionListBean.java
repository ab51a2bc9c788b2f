/*
 * Groups chapters under a type and title; sortKey is a boxed Integer, so it can be null.
 */
package com.melleno.android.bean;

import java.util.List;

public class SectionListBean {
    public int type;
    public List<ChapterBean> chapters;
    public Integer sortKey;
    public String title;

    public Integer getSortKey() {
        return sortKey;
    }

    public void setSortKey(Integer sortKey) {
        this.sortKey = sortKey;
    }
}
