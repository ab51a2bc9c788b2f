/*
 * Plain holder for a tab: title, type, sort index, icon, link and count.
 */
package com.melleno.android.bean;

public class TabItem {
	public String title;
	
	/**
	 * 标识分类中的条目类型
	 */
	public int type;

	/**展示栏的标识*/
    public int sortIndex;
	
	public String iconUrl;

    /**链接地址*/
    public String linkUrl;
	
	public int count;

}
