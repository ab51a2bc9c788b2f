/*
 * Response that carries a single text string as its payload.
 */
package com.melleno.android.bean;

public class TextBean extends BaseResponse {
    public String text;
}
