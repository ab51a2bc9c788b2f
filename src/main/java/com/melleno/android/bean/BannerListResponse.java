/*
 * Holds lists of UserInfo entries, plus a page key for requesting the next page.
 */
package com.melleno.android.bean;

import java.util.List;

/**banner列表*/
public class BannerListResponse extends ContentBean {
    public List<UserInfo> list;
    public String pageKey;


	/**banner的列表*/
	public List<UserInfo> banners;
	
}
