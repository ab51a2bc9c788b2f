/*
 * Collects fixed integer identifiers under nested holder classes grouped by kind: activity-named
 * values, view and message names, a beep, colors and drawables. Every value is a static final int
 * constant, so code that reads one has the number copied in at compile time, and changing a value
 * here means recompiling the code that uses it. Nothing here is computed or checked at run time.
 */
package com.bratevel.scanner;

/**
 * It is final and holds only static nested classes, so callers reach values by path, as in
 * ScannerResources.IdResources.decode.
 */
public final class ScannerResources {


     /**
      * Two values whose names begin with activity_rq_scan.
      */
     public static final class ActivityResources {
          public static final int activity_rq_scan=2131427379;
          public static final int activity_rq_scan_yyd_company_card=2131427380;
     }
    public static final class IdResources {

        /**
         * mo_scanner_light also appears in DrawableResources with a different value, and the
         * enclosing class a reference names decides which value it gets.
         */
        public static final int mo_scanner_light = 2131297670;
        public static final int mo_scanner_viewfinder_half_black=2131297675;

        public static final int mo_scanner_preview_view = 2131297672;
        public static final int mo_scanner_viewfinder_view = 2131297676;
        public static final int mo_scanner_edit_company_number = 2131297669;
        public static final int mo_scanner_tv_commit = 2131297673;
        public static final int mo_scanner_view_bottom = 2131297674;
        public static final int mo_scanner_back = 2131297668;
        public static final  int mo_scanner_local_path=2131297671;
        public static final int auto_focus = 2131296352;
        public static final int restart_preview = 2131297742;
        public static final int decode_succeeded = 2131296384;
        public static final int decode_failed = 2131296383;
        public static final int return_scan_result = 2131297743;
        public static final int launch_product_query = 2131297342;
        public static final int decode = 2131296382;
        public static final int quit = 2131297727;
        public static final int encode_failed = 2131296496;
        public static final int encode_succeeded = 2131296497;
        public static final int search_book_contents_failed = 2131297766;
        public static final int search_book_contents_succeeded = 2131297767;
        public static final int resize_content_layout = 2131297741;

    }
    /**
     * Holds a single value, named mo_scanner_beep.
     */
    public static final class BeepResources {
        public static final int mo_scanner_beep = 2131623937;
    }

    /**
     * Names here carry the rq_ prefix, unlike the mo_scanner_ names in the other holders.
     */
    public static final class ColorResources {
        public static final int rq_viewfinder_mask = 2131099781;
        public static final int rq_result_view = 2131099780;
        public static final int rq_possible_result_points = 2131099779;
    }
    public static final class DrawableResources {
        public static final int mo_scanner_light = 2131230924;
        public static final int mo_scanner_back_img = 2131230923;
        public static final int bg_cover_black_qrcode = 2131230817;

    }

}
