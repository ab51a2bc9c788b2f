/*
 * Common response fields that the other response beans inherit: a message, extra score info, text
 * content and paging counts.
 */
package com.melleno.android.bean;

public class BaseResponse {
    public String message;
    public ScoreItem extraInfo;
    public TextContent textContent;
    public int totalCount;
    public int pageNumber;
}
