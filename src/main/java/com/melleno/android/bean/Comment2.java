/*
 * Plain holder for one comment: its author's profile fields, its text, time, quote and reply
 * target, and view state such as selection. liked starts true and hidden starts false.
 */
package com.melleno.android.bean;

public class Comment2 {
    public String userId;
    public String userName;
    public String avatarUrl;
    public String noteNumber;
    public String description;
    public String prefix;
    public String specialty;
    public int verified;
    public boolean canInvite;

    public String text;
    public String time;
    public String label;
    public String quote;
    public PrimaryInfo primaryInfo;
    public TargetRef target;
    public String replyTo;
    public boolean selected;
    public int count;
    public boolean liked = true;
    public boolean hidden = false;
}
