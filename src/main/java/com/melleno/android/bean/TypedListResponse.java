/*
 * Content response holding typed elements with a total count and a next URL.
 */
package com.melleno.android.bean;

import java.util.List;

public class TypedListResponse extends ContentBean {
    public String nextUrl;

    public int total;
    public List<ElementBean> items;
}
