package com.bratevel.media.bean;

/**
 * One picture of the media store: its row id and file path.
 */
public class ImageDataSubBean {
	/**
	 * The media store row id of the picture at filePath.
	 */
	public long id;
	public String filePath;
}
