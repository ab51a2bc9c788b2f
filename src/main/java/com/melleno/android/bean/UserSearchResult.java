package com.melleno.android.bean;

import java.util.List;

/**
 * The users section of the search-all results; limit is how many are shown.
 */
public class UserSearchResult {
    public List<UserInfo2> list;
    public int limit;
}
