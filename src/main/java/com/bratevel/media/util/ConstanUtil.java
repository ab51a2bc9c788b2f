/*
 * Holds shared constants: six send-action type codes, numbered 1 to 6 for picture, video, text,
 * magazine article, article and news. It also sets a limit of 10 selectable items and string keys
 * for target image and video directories, a temporary video directory, and target picture and
 * video files.
 */
package com.bratevel.media.util;

public class ConstanUtil {
	
	
	/***
	 * 发送类型定义
	 */
	public static final int SEND_ACTION_PIC = 1;//发送图片
	
	public static final int SEND_ACTION_VIDEO = 2;//发送视频
	
	public static final int SEND_ACTION_TEXT = 3;//发送文字

	public static final int SEND_ACTION_MAGZINE = 4;//发送杂志文章
	
	public static final int SEND_ACTION_ARTICAL = 5;//发送文章
	
	public static final int SEND_ACTION_NEWS = 6;//发送新闻
	/***
	 * 编辑的数量上限
	 */
	public static final int SELECT_MAX_SIZE = 10;
	
	
	/***
	 * 目标路径
	 */
	public static final String TARGET_IMAGE_DIRECTORY = "imgpath";
	public static final String TARGET_VIDEO_DIRECTORY = "targetvideodir";
	
	
	/***
	 * 临时路径
	 */
	public static final String TEMP_VIDEO_DIRECTORY = "tempvideodir";
	
	
	
	/***
	 * 目标图片路径
	 */
	public static final String TAGERT_PIC_DIRECTORY = "tpicdir";
	public static final String TAGERT_PIC_FILE = "tpicfile";
	/***
	 * 目标视频路径
	 */
	public static final String TARGET_VIDEO_FILE = "tgvideofile";
	
	
}
