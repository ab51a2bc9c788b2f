/*
 * Plain holder for one note entry in lists, with its text, counts, author, location, media,
 * comments, circle and items. viewType starts at VIEW_TYPE_ELEVEN and status starts at FLAG_OFF.
 */
package com.melleno.android.bean;

import android.text.SpannableString;

import java.util.List;

public class NoteItem2 {
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final int VIEW_TYPE_ELEVEN = 11;
    public static final int VIEW_TYPE_TWELVE = 12;
    public static final int VIEW_TYPE_THIRTEEN = 13;

    public SpannableString styledTitle;
    public String topicName;
    public String keyword;
    public String tag;
    public String content;
    public String summary;
    public String timeText;
    public String imageUrl;
    public String detailUrl;
    public String extra;
    public int viewType = VIEW_TYPE_ELEVEN;
    public int commentCount;
    public int type;
    public int status = FLAG_OFF;
    public int likeCount;
    public boolean selected = false;
    public boolean liked;
    public String createdAt;
    public UserInfo user;
    public Location address;
    public List<ImageItem> medias;
    public List<ElementBean> comments;
    public NurseCircle theme;
    public List<BaseItemInfo> items;

    /**
     * Only the value 1 counts as on; 0 and every other number count as off. Example: isFlagOn(1)
     * is true, while isFlagOn(2) is false.
     */
    public static boolean isFlagOn(int flag) {
        return flag == FLAG_ON;
    }
}
