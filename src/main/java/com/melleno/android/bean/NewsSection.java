/*
 * Section holding NewsItem entries imported from the news model package, not the bean package.
 */
package com.melleno.android.bean;

import com.melleno.android.news.fragment.model.NewsItem;

import java.util.List;

public class NewsSection extends SectionBase {
    public List<NewsItem> items;
}
