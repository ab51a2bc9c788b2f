package com.melleno.android.bean;

/**
 * 返回url的应答
 */
public class UrlResponse extends BaseResponse {

    /**
     * 资源的url
     */
    public String url;

}
