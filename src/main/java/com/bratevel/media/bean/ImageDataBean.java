/*
 * Groups image entries under a text label; the gallery builds one per folder plus one holding
 * every image.
 */
package com.bratevel.media.bean;

import java.util.ArrayList;
import java.util.List;

public class ImageDataBean {
	public String msg;
	public List<ImageDataSubBean> itembeans=new ArrayList<ImageDataSubBean>();
	public ImageDataBean(){
		itembeans.clear();
	}
}
