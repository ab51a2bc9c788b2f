package com.melleno.android.bean;

import java.util.List;

/**
 * The topics section of the search-all results; limit is how many are shown.
 */
public class TopicSearchResult {
    public List<TopicInfo> list;
    public int limit;
}
