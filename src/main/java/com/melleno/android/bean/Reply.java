/*
 * Plain holder for one reply with its author, target user and text; liked starts false.
 */
package com.melleno.android.bean;

public class Reply {
    public String replyTo;
    public String quote;
    public String content;
    public String createdAt;
    public UserInfo target;
    public UserInfo author;
    public String avatarUrl;
    public String nickname;
    public boolean liked = false;
}
