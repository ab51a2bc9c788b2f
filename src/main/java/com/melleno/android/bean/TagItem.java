/*
 * Plain holder for a tag's id, name and value strings.
 */
package com.melleno.android.bean;

public class TagItem {
    public String id;
    public String name;
    public String value;
}
