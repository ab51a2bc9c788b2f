/*
 * Re-exports view id resources from the app's R class as int constants, one per id, each named
 * exactly like its resource. Each value is read from R when the class initialises and never
 * changes, so a view looked up through IdRes or through R gets the same id. Removing an id from
 * every layout removes the R.id field it copies, and this class then stops compiling.
 */
package com.bratevel.res;

import com.bratevel.R;

/**
 * 媒体页面用到的 view id
 */
public class IdRes {
    /**
     * Fields are kept in ascending name order, from fg_ through top_bar, which makes a duplicate
     * or missing id easy to spot.
     */
    public static final int fg_cancel_tv = R.id.fg_cancel_tv;
    public static final int fg_filter_cancel_tv = R.id.fg_filter_cancel_tv;
    public static final int fg_filter_cover_iv = R.id.fg_filter_cover_iv;
    public static final int fg_filter_next_tv = R.id.fg_filter_next_tv;
    public static final int fg_gallery_cancel_tv = R.id.fg_gallery_cancel_tv;
    public static final int fg_gallery_gridview = R.id.fg_gallery_gridview;
    public static final int fg_gallery_ok_tv = R.id.fg_gallery_ok_tv;
    public static final int fg_gallery_shownum_tv = R.id.fg_gallery_shownum_tv;
    public static final int fg_gallery_title_tv = R.id.fg_gallery_title_tv;
    public static final int fg_local_video_tv = R.id.fg_local_video_tv;
    public static final int fg_next_tv = R.id.fg_next_tv;
    public static final int fg_preview_cancel_rl = R.id.fg_preview_cancel_rl;
    public static final int fg_preview_cover_iv = R.id.fg_preview_cover_iv;
    public static final int fg_preview_ok_rl = R.id.fg_preview_ok_rl;
    public static final int fg_progress = R.id.fg_progress;
    public static final int fg_select_cancel_tv = R.id.fg_select_cancel_tv;
    public static final int fg_select_cover_iv = R.id.fg_select_cover_iv;
    public static final int fg_select_cover_list = R.id.fg_select_cover_list;
    public static final int fg_select_next_tv = R.id.fg_select_next_tv;
    public static final int fg_show_tv = R.id.fg_show_tv;
    public static final int fg_surfaceview = R.id.fg_surfaceview;
    public static final int fg_take_change_camera_iv = R.id.fg_take_change_camera_iv;
    /**
     * Mixed case, as in its resource name; fg_surfaceview above is a separate id.
     */
    public static final int fg_take_surfaceView = R.id.fg_take_surfaceView;
    public static final int fg_video_iv = R.id.fg_video_iv;
    public static final int ft_ll_bar = R.id.ft_ll_bar;
    public static final int item_grid_image_bg = R.id.item_grid_image_bg;
    public static final int item_grid_image_iv = R.id.item_grid_image_iv;
    public static final int item_grid_image_ok = R.id.item_grid_image_ok;
    public static final int item_grid_image_play_ok = R.id.item_grid_image_play_ok;
    public static final int list_gallery_folder_main_rl = R.id.list_gallery_folder_main_rl;
    public static final int list_gallery_folder_pic_iv = R.id.list_gallery_folder_pic_iv;
    /**
     * The field name matches the resource name letter for letter, including this spelling.
     * Renaming the resource means changing the right-hand side here too, or compilation fails.
     */
    public static final int list_grallery_folder_title_tv = R.id.list_grallery_folder_title_tv;
    public static final int pw_folder_listview = R.id.pw_folder_listview;
    /**
     * Spelled exactly as its resource id, like the other fields; the two names must change
     * together.
     */
    public static final int pw_more_colse_iv = R.id.pw_more_colse_iv;
    public static final int pw_more_data_bg_invalid = R.id.pw_more_data_bg_invalid;
    public static final int pw_more_data_main_ll = R.id.pw_more_data_main_ll;
    public static final int pw_more_pic_circle_rl = R.id.pw_more_pic_circle_rl;
    public static final int pw_more_pic_rl = R.id.pw_more_pic_rl;
    public static final int pw_more_text_circle_rl = R.id.pw_more_text_circle_rl;
    public static final int pw_more_text_rl = R.id.pw_more_text_rl;
    public static final int pw_more_video_circle_rl = R.id.pw_more_video_circle_rl;
    public static final int pw_more_video_rl = R.id.pw_more_video_rl;
    public static final int top_bar = R.id.top_bar;
}
