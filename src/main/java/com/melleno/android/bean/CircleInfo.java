package com.melleno.android.bean;

/**
 * A circle in the search-all results.
 */
public class CircleInfo {
    public String id;
    public int type;
    public String name;
    public String description;
    public String iconUrl;
}
