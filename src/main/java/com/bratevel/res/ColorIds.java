/*
 * Re-exports colour resource ids from the app's R class as constants, so media-screen code such as
 * FrameImageView can reach them through one class.
 */
package com.bratevel.res;

import com.bratevel.R;

/**
 * 媒体页面的颜色
 */
public class ColorIds {
    public static final int folder_normal = R.color.folder_normal;
    public static final int folder_select = R.color.folder_select;
    public static final int progress_bg_color = R.color.progress_bg_color;
    public static final int progress_delete_color = R.color.progress_delete_color;
    public static final int progress_ok_color = R.color.progress_ok_color;
    public static final int select_pic = R.color.select_pic;
    public static final int select_video = R.color.select_video;
}
