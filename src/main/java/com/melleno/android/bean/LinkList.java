/*
 * Content bean holding a page key and its list of LinkInfo links.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 链接列表
 */
public class LinkList extends ContentBean {
    public String pageKey;

    public List<LinkInfo> links;

}
