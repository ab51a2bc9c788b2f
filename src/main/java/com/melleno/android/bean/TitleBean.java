/*
 * A BaseResponse that adds only a title string.
 */
package com.melleno.android.bean;

public class TitleBean extends BaseResponse{
	public String title;
}
