/*
 * Plain holder for one feed entry with its author, category, replies and attachments. loaded and
 * expanded are view state and start false.
 */
package com.melleno.android.bean;

import java.util.List;


public class Feed {
    public String title;
    public String content;
    public String time;
    public String imageUrl;
    public String source;
    public String link;
    public CategoryItem category;
    public UserInfo author;
    public List<Reply> replies;
    public List<Attachment> attachments;

    public boolean loaded = false;
    public boolean expanded = false;
}
