/*
 * Base response carrying a single text string as its content.
 */
package com.melleno.android.bean;

public class ContentResponse extends BaseResponse {

    public String text;
}
