package com.melleno.android.bean;

import java.util.List;

/**
 * The circles section of the search-all results; limit is how many are shown.
 */
public class CircleSearchResult {
    public List<CircleInfo> list;
    public int limit;
}
