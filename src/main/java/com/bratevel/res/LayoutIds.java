/*
 * Re-exports layout resource ids from R as int constants named exactly like the layout files, for
 * inflating media-screen fragments, list items and the pw_ layouts. Names such as pw_selete_folder
 * must match the files, because each right-hand side is the generated R.layout field of that name.
 */
package com.bratevel.res;

import com.bratevel.R;

/**
 * 媒体页面的布局
 */
public class LayoutIds {
    public static final int fragment_filter_pic = R.layout.fragment_filter_pic;
    public static final int fragment_gallery_picture = R.layout.fragment_gallery_picture;
    public static final int fragment_preview_pic = R.layout.fragment_preview_pic;
    public static final int fragment_record_video = R.layout.fragment_record_video;
    public static final int fragment_select_cover = R.layout.fragment_select_cover;
    public static final int fragment_take_picture = R.layout.fragment_take_picture;
    public static final int list_item_gallery_folder = R.layout.list_item_gallery_folder;
    public static final int list_item_grid_image = R.layout.list_item_grid_image;
    public static final int pw_selete_folder = R.layout.pw_selete_folder;
    public static final int pw_selete_media_more = R.layout.pw_selete_media_more;
}
