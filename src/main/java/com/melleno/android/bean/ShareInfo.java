/*
 * Serializable holder for share content: label, title, summary, link and image URL.
 */
package com.melleno.android.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private static final long serialVersionUID = -2960184329620091654L;

    public String label;

	/** 标题 */
	public String title;
	
	
    public String summary;
	
	public String link;
	/**
	 * 图片链接
	 */
	public String imageUrl;
}
