/*
 * Plain holder for an attachment's id, title, type, size, name and URL.
 */
package com.melleno.android.bean;

public class Attachment {
    public String id;
    public String title;

    public int type;
    public int size;
    public String name;
    public String url;
}
