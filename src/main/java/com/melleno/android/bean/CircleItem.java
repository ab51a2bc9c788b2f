package com.melleno.android.bean;

/**
 * A nurse circle in the circle lists, with its unread and follow state.
 */
public class CircleItem {
    public String id;
    public String circleId;
    public String name;
    public String icon;
    public String iconUrl;
    public String avatarUrl;
    public String description;
    public String introduction;
    public String circleType;
    /**
     * unreadCount and unreadText are separate fields; nothing here derives one from the other.
     */
    public int unreadCount;
    public String unreadText;
    public boolean focused;
    public boolean selected;
}
