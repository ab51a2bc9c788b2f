/*
 * Base response extended with one content string, which other beans build on.
 */
package com.melleno.android.bean;

public class ContentBean extends BaseResponse {
    public String content;
}
