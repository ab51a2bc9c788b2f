/*
 * Response that carries a single URL string as its payload.
 */
package com.melleno.android.bean;

public class UrlBean extends BaseResponse {
    public String url;
}
