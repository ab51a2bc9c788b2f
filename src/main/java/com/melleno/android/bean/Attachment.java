package com.melleno.android.bean;

/**
 * File attached to a Feed.
 */
public class Attachment {
    public int type;
    public int size;
    public String name;
    public String url;
}
