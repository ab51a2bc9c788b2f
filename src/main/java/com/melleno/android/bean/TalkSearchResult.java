package com.melleno.android.bean;

import java.util.List;

/**
 * The talks section of the search-all results; limit is how many are shown.
 */
public class TalkSearchResult {
    public List<TalkInfo> list;
    public int limit;
}
