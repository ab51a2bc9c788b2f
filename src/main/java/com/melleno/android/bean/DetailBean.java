/*
 * Response carrying a title, a subtitle and a content string.
 */
package com.melleno.android.bean;

public class DetailBean extends BaseResponse {
    public String title;
    public String subtitle;
    public String content;
}
