/*
 * Response wrapper pairing one detail item with a string-to-string image map.
 */
package com.melleno.android.news.fragment.model;

import com.melleno.android.bean.BaseResponse;

import java.util.Map;

public class SpecialDetailResult extends BaseResponse {
    public NewsItem detail;
    public Map<String, String> imageMap;
}
