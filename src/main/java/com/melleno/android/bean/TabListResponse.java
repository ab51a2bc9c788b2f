/*
 * Paged list of TabItem entries with a page key and next-page URL.
 */
package com.melleno.android.bean;

import java.util.List;

/**
 * 类别列表应答对象
 */
public class TabListResponse extends ContentBean {
    public String pageKey;
    public String nextPageUrl;


	/** 标签列表 */
	public List<TabItem> tabs;

}
