package com.melleno.android.bean;

/**
 * A user in a user list (fans, follows, recommendations) with the follow relation.
 */
public class ElementBean {
    public String userId;
    public String name;
    public String nickname;
    public String avatar;
    public String desc;
    public int gender;
    public int verifyType;
    /**
     * relation and followed are separate fields; nothing here derives one from the other.
     */
    public int relation;
    public boolean followed;
    public boolean checked;
}
