/*
 * Plain holder for one rich text result: plain and spannable title and summary, plus author,
 * created time, tag and status strings.
 */
package com.melleno.android.bean;

import android.text.SpannableString;

public class RichTextItem {
    public String url;
    public String title;
    public SpannableString spannedTitle;
    public String summary;
    public SpannableString spannedSummary;
    public UserInfo author;
    public String createdTime;
    public String tag;
    public String status;
}
