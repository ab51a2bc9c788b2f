package com.melleno.android.bean;

/**
 * A talk in the search-all results.
 */
public class TalkInfo {
    public String id;
    public int type;
    public String title;
    public String content;
    public String joinText;
    public String iconUrl;
}
