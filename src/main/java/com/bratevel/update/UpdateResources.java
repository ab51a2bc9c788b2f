/*
 * Collects fixed integer identifiers for an update feature under nested holder classes grouped by
 * kind: text, layouts, view ids, styles, colors and drawables. Each value is a static final int
 * constant, so code that reads one has the number copied in at compile time, and editing a value
 * here needs the code that uses it to be recompiled. Nothing here is computed or checked at run
 * time.
 */
package com.bratevel.update;

/**
 * It is final and has only static nested holders, so values are read by path, as in
 * UpdateResources.ViewIdResources.progress.
 */
public final class UpdateResources {
     /**
      * content is the only name here without the update_ prefix.
      */
     public static final class TextIdResources {
          public static final int content = 2131689583;
          public static final int update_now_update = 2131690000;
          public static final int update_no_note = 2131689999;
          public static final int update_title = 2131690001;
     }

     public static final class LayoutResources {
          public static final int version_layout = 2131427838;
          public static final int notification_layout = 2131427801;
     }

     /**
      * Most names carry the version_ prefix; rate, fileName, progress and imageView do not and are
      * used as they stand.
      */
     public static final class ViewIdResources {
          public static final int version_tv_content = 2131297874;
          public static final int version_btn_no = 2131297870;
          public static final int version_btn_yes = 2131297871;
          public static final int version_layout_bar = 2131297872;
          public static final int version_tv_title = 2131297875;
          public static final int version_ll_content = 2131297873;
          public static final int rate = 2131297730;
          public static final int fileName = 2131296574;
          public static final int progress = 2131297718;
          public static final int imageView = 2131296984;
     }

     /**
      * Two style values, one named for a progress bar and one for a dialog.
      */
     public static final class StyleResources {
          public static final int update_progressbar_style = 2131755430;
          public static final int update_commondialog = 2131755429;
     }

     public static final class UpdateColorResources {
          public static final int update_transparent = 2131099817;
          public static final int update_grey = 2131099815;
          public static final int update_red = 2131099816;
          public static final int update_white = 2131099818;
          public static final int progress_bar_color = 2131099773;
     }

     /**
      * The press and normal shape entries sit beside a selector entry with the same
      * update_drawable_ prefix.
      */
     public static final class UpdateDrawableResources {
          public static final int update_drawable_board_dialog_grey_shape_normal = 2131230962;
          public static final int update_drawable_board_dialog_grey_shape_press = 2131230963;
          public static final int update_drawable_btn_grey_empty_selector = 2131230964;
          public static final int update_progressbar = 2131230965;
     }

}
