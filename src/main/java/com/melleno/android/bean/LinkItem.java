/*
 * Plain holder for one link entry: id, title, description, icon URL and target URL.
 */
package com.melleno.android.bean;

public class LinkItem {
    public String id;
    public String title;
    public String description;
    public String iconUrl;
    public String url;
}
