/*
 * Plain data holder for a video's cover path, file path, time text, title and duration.
 */
package com.bratevel.media.bean;

public class VideoBean {

	public String coverPath;
	public String filePath;
	public String time;
	public String title;
	public long   duration;
	
}
