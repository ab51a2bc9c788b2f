/*
 * Holds shared int and String constants plus a few size helpers that derive view dimensions from
 * the screen width reported by ScreenUtils. The helpers keep no state and compute a new value on
 * every call, so their results follow the current screen width. The constants are plain
 * compile-time values. Several constant groups reuse the same numbers or strings, so a value on
 * its own does not tell which group it came from.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AppConstants {
    /**
     * Private, so the class is never instantiated; every member is static.
     */
    private AppConstants() {
    }

    /**
     * Cover height is 2.2 quarters of the screen width. The division by 4 is integer division and
     * happens before the multiply, so the remainder is dropped first: a width of 1080 gives 270 *
     * 2.2 = 594, and 1081 also gives 594. The cast then truncates any fraction.
     */
    public static int getCoverHeight(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) / 4 * 2.2);
    }

    /**
     * Full screen width by the height from getCoverHeight, so a 1080-wide screen yields a 1080 x
     * 594 box for a RelativeLayout child.
     */
    public static RelativeLayout.LayoutParams getCoverLayoutParams(Context context) {
        return new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context), getCoverHeight(context));
    }

    /**
     * The width is used as given, either in pixels or as a LayoutParams constant such as
     * MATCH_PARENT; the height wraps the content.
     */
    public static RelativeLayout.LayoutParams getFixedWidthLayoutParams(int width) {
        return new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Integer division, so an odd width rounds down: 1081 gives 540.
     */
    public static int getHalfScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context) / 2;
    }

    /**
     * A square whose sides are both half the screen width, for a LinearLayout child; 1080 gives
     * 540 x 540.
     */
    public static LinearLayout.LayoutParams getHalfScreenLinearParams(Context context) {
        return new LinearLayout.LayoutParams(getHalfScreenWidth(context), getHalfScreenWidth(context));
    }

    /**
     * Same quarter-then-multiply rule as getCoverHeight, with 1.7 quarters: 1080 gives 270 * 1.7 =
     * 459.
     */
    public static int getScreenWidthRatio17(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) / 4 * 1.7);
    }

    /**
     * Same rule with 1.1 quarters: 1080 gives 270 * 1.1 = 297 after truncation.
     */
    public static int getScreenWidthRatio11(Context context) {
        return (int) (ScreenUtils.getScreenWidth(context) / 4 * 1.1);
    }

    /**
     * MODE_FIRST and MODE_SECOND have the same values as MODE_ONE and MODE_TWO below, so a stored
     * int cannot tell the two groups apart.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public static final int TAB_STYLE_ONE = 1;
    public static final int TAB_STYLE_TWO = 2;
    public static final int TAB_STYLE_THREE = 3;
    public static final int TAB_STYLE_FOUR = 4;

    /**
     * Each numbered PAGE_LIMIT name matches its value. This sequence runs from 15 to 17 here and
     * continues from 18 to 24 further down the class.
     */
    public static final int PAGE_LIMIT_15 = 15;
    public static final int PAGE_LIMIT_16 = 16;
    public static final int PAGE_LIMIT_17 = 17;
    public static final String INFO_TAB = "info";
    /**
     * These action strings share the com.melleno.android. prefix and differ only in their last
     * segment. When they are used as Intent actions, Android matches them against an IntentFilter
     * by exact string equality, so the value decides which receivers respond, not the field name.
     */
    public static final String EXERCISE_PROGRESS_REFRESH_ACTION = "com.melleno.android.exercise_progress_refresh";
    public static final String EXAM_PROGRESS_REFRESH_ACTION = "com.melleno.android.exam_progress_refresh";
    public static final String EXAM_NOTE_CHAPTER_REFRESH_ACTION = "com.melleno.android.exam_note_chapter_refresh";
    public static final String FEEDBACK_LIST_REFRESH_ACTION = "com.melleno.android.feedback_list_refresh";

    /**
     * Sort kinds run from 1 to 3 and orders from 1 to 5. The LEVEL, ROLE and STATUS groups below
     * reuse 1 and 2, so only the field used tells which group is meant.
     */
    public static final int SORT_KIND_ONE = 1;
    public static final int SORT_KIND_TWO = 2;
    public static final int SORT_KIND_THREE = 3;
    public static final int ORDER_ONE = 1;
    public static final int ORDER_TWO = 2;
    public static final int ORDER_THREE = 3;
    public static final int ORDER_FOUR = 4;
    public static final int ORDER_FIVE = 5;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    public static final int ROLE_ONE = 1;
    public static final int ROLE_TWO = 2;
    public static final int ROLE_THREE = 3;

    /**
     * Some strings recur under different names: DEFAULT_TAB and DEFAULT_CATEGORY are both
     * "default", and RECOMMEND_CATEGORY and RECOMMEND_SECTION are both "recommend". A comparison
     * against either field of a pair matches the same text.
     */
    public static final String SUBSCRIBED_TAB = "subscribed";
    public static final String RECOMMENDED_TAB = "recommended";
    public static final String DEFAULT_TAB = "default";
    public static final String EMPTY_TEXT = "";
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;

    public static final int KIND_A_ONE = 1;
    public static final int KIND_A_TWO = 2;
    public static final int KIND_A_THREE = 3;
    public static final int KIND_A_FOUR = 4;

    /**
     * FLAG_ONE, FLAG_TWO and FLAG_FOUR are distinct powers of two, so each one sets a different
     * bit. For example, FLAG_ONE | FLAG_FOUR gives 5, and 5 & FLAG_TWO is 0. The SHARE_FLAG group
     * below uses the same three values.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    public static final int PAGE_LIMIT_18 = 18;
    public static final int PAGE_LIMIT_19 = 19;
    public static final int PAGE_LIMIT_20 = 20;
    public static final int PAGE_LIMIT_21 = 21;
    public static final int PAGE_LIMIT_22 = 22;
    public static final int PAGE_LIMIT_23 = 23;
    public static final int PAGE_LIMIT_24 = 24;
    /**
     * A comma-separated id list with no spaces, held as a single String rather than an array.
     */
    public static final String CATEGORY_IDS = "2,3,4,5,6,7";
    public static final String GROUP_TYPE = "group";
    public static final String SUBSCRIBE_TYPE = "subscribe";
    public static final int ENTRY_KIND_ONE = 1;
    public static final int ENTRY_KIND_TWO = 2;
    public static final String ACTIVE_STATE = "active";
    public static final String PASSIVE_STATE = "passive";
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;

    public static final int KIND_SIX = 6;
    public static final int MARK_ONE = 1;
    public static final int MARK_TWO = 2;
    public static final int MARK_FIVE = 5;
    public static final String DEFAULT_CATEGORY = "default";
    public static final String SUBSCRIBING_CATEGORY = "subscribing";
    public static final String RECOMMEND_CATEGORY = "recommend";
    public static final String LATEST_CATEGORY = "latest";
    public static final String EMPTY_CATEGORY_TEXT = "";
    public static final String RECOMMEND_SECTION = "recommend";
    /**
     * The tab identifiers are all distinct and all begin with the tab_ prefix.
     */
    public static final String TAB_MAIN = "tab_main";
    public static final String TAB_SCHEDULE = "tab_schedule";
    public static final String TAB_NURSE_CIRCLE = "tab_nurse_circle";
    public static final String TAB_FOUND = "tab_found";
    public static final String TAB_MINE = "tab_mine";
    public static final String TAB_EXAM_MINE = "tab_exam_mine";
    public static final String TAB_EXAM_BD = "tab_exam_bd";
    /**
     * The two keys are camelCase strings; any lookup by them compares the text exactly, including
     * case.
     */
    public static final String DICTIONARY_TYPE_KEY = "dictionaryType";
    public static final String DICTIONARY_CATEGORY_KEY = "dictionaryCategoryType";
    public static final String EMPTY_VALUE = "";
    /**
     * The type codes are the digits 1 to 3 as Strings, not ints. Compare them with equals, not ==,
     * and note that TYPE_CODE_1 is not the int 1.
     */
    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final int LIST_MODE_ONE = 1;
    public static final int LIST_MODE_TWO = 2;
    public static final int LIST_MODE_THREE = 3;
    public static final String ARRIVAL_STATUS = "arrival";
    public static final String OPEN_STATUS = "open";
    public static final int PRIORITY_ONE = 1;

    public static final int PRIORITY_THREE = 3;
    public static final int PRIORITY_FOUR = 4;
    public static final int PRIORITY_FIVE = 5;
    public static final int PRIORITY_SIX = 6;
    public static final int PRIORITY_SEVEN = 7;
    public static final int PRIORITY_EIGHT = 8;
    public static final String FILE_SCHEME = "file://";

    public static final String TODAY_TEXT = "今";
    public static final int SHOW_FLAG = 1;
    public static final int HIDE_FLAG = 0;
    public static final int LOAD_KIND_FIVE = 5;
    public static final int LOAD_KIND_SIX = 6;
    public static final int LOAD_KIND_SEVEN = 7;
    public static final int LOAD_KIND_EIGHT = 8;
    /**
     * 广播通知
     */
    /**
     * 微信支付结果回调广播
     */
    public static final String WEIXIN_PAY_CALLBACK_BROADCAST = "broadcast_weixin_pay_callback";

    /**
     * 小组公告----刷新列表广播
     */
    public static final String GROUP_NOTICE_LIST_REFRESH_BROADCAST = "broadcast_group_notice_list_refresh";

    /**
     * 小组公告----删除公告广播
     */
    public static final String GROUP_NOTICE_DELETE_BROADCAST = "broadcast_group_notice_delete";

    public static final String GROUP_MODULE_UPLOAD_SUCCESS_BROADCAST = "broadcast_group_module_upload_success";

    /**
     * 下载列表----文件夹列表数量显示广播
     */
    public static final String DATA_DOWNLOAD_LIST_COUNT_REFRESH_BROADCAST = "broadcast_data_download_list_count_refresh";


    /**
     * 下载列表----文件夹列表时间显示广播
     */
    public static final String DATA_DOWNLOAD_FOLDER_LIST_TIME_REFRESH_BROADCAST = "broadcast_data_download_folder_list_time_refresh";

    public static final String DATA_DOWNLOAD_FOLDER_DETAILS_REFRESH_BROADCAST = "broadcast_data_download_folder_details_refresh";

    public static final int LOAD_KIND_TWO = 2;

    /**
     * SUBJECT_ID_41 is the int 41, while SUBJECT_ID_TEXT is the String "42"; they are two
     * different ids, not one id in two forms.
     */
    public static final int SUBJECT_ID_41 = 41;
    public static final String SUBJECT_ID_TEXT = "42";
    /**
     * Starts with a comma, so appending it to a non-empty list such as "1,2" gives
     * "1,2,28,29,30,31,32". ALL_IDS below is exactly the ids 1 to 19 followed by this part.
     */
    public static final String DEFAULT_IDS_PART = ",28,29,30,31,32";
    public static final String ALL_IDS = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,28,29,30,31,32";
    /**
     * EXTRA_IDS holds 20 and 21, which ALL_IDS leaves out and ALL_IDS_EXTENDED includes.
     * ALL_IDS_EXTENDED also adds 25, 26 and 33 to 40. Neither full list contains 22 to 24 or 27.
     */
    public static final String EXTRA_IDS = "20,21";
    public static final String ALL_IDS_EXTENDED = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,25,26,28,29,30,31,32,33,34,35,36,37,38,39,40";

    public static final int SHARE_FLAG_ONE = 1;

    public static final int SHARE_FLAG_TWO = 2;
    public static final int SHARE_FLAG_FOUR = 4;
    /**
     * Written in the same angle-bracket tag form as the link tag that
     * NewsTextUtils.replaceLinkPlaceholder replaces.
     */
    public static final String AMOUNT_TAG = "<hushibiji:amount>";
    public static final int PAY_KIND_ONE = 1;
    public static final int PAY_KIND_TWO = 2;
    public static final int PAY_KIND_THREE = 3;
    public static final int PAY_KIND_FOUR = 4;
    public static final int PAY_KIND_SIX = 6;
    public static final int PAY_KIND_SEVEN = 7;

    /**
     * Unlike the broadcast_ strings above, these carry the com.melleno.android. prefix, so no
     * value of one form can equal a value of the other.
     */
    public static final String SCHEDULE_WEEK_MONTH_REFRESH_ACTION = "com.melleno.android.schedule_week_and_month_refresh";
    public static final String SCHEDULE_MANAGE_REFRESH_ACTION = "com.melleno.android.schedule_manage_refresh";
    public static final String SCHEDULE_ITEM_REFRESH_ACTION = "com.melleno.android.schedule_item_refresh";
    public static final String SCHEDULE_GROUP_NAME_ACTION = "com.melleno.android.schedule_group_name";
    public static final String SCHEDULE_GROUP_MEMBER_REFRESH_ACTION = "com.melleno.android.schedule_group_member_refresh";
    public static final String SCHEDULE_GROUP_EXIT_ACTION = "com.melleno.android.schedule_group_exit";
    public static final String SCHEDULE_EDIT_UPLOAD_SUCCESS_ACTION = "com.melleno.android.schedule_main_schedule_edit_upload_success";
    public static final String SCHEDULE_FAST_EDIT_UPLOAD_SUCCESS_ACTION = "com.melleno.android.schedule_month_fast_edit_upload_success";
    public static final String INFORMATION_MAIN_REFRESH_ACTION    = "com.melleno.android.information_main_refresh";
    public static final String INFORMATION_MAIN_REFRESH_AND_UPLOAD_ACTION    = "com.melleno.android.information_main_refresh_and_upload";
    public static final String TOPIC_LIST_PRAISE_STATUS_REFRESH_ACTION = "com.melleno.android.topic_list_praise_status_refresh";
    public static final String INFORMATION_LIST_REFRESH_ACTION = "com.melleno.android.information_list_refresh";
    public static final String TOPIC_LIST_PRAISE_STATUS_ALL_REFRESH_ACTION = "com.melleno.android.topic_list_praise_status_all_refresh";
    public static final String TOPIC_LIST_COMMENT_COUNT_REFRESH_ACTION = "com.melleno.android.topic_list_comment_count_refresh";
    public static final String TOPIC_LIST_COMMENT_COUNT_ALL_REFRESH_ACTION = "com.melleno.android.topic_list_comment_count_all_refresh";
    public static final String ACTIVITY_FINISH_ACTION = "com.melleno.android.activity_finish";
    public static final String LOGIN_SUCCESS_ACTION = "com.melleno.android.login_success";
    public static final String USER_MSG_REFRESH_ACTION = "com.melleno.android.user_msg_refresh";
    public static final String SCHEDULE_GROUP_MEMBER_CARD_NAME_ACTION = "com.melleno.android.schedule_group_member_card_name";
    public static final String SCHEDULE_GROUP_MEMBER_CARD_NAME_ALL_ACTION = "com.melleno.android.schedule_group_member_card_name_all";
    /**
     * The download types are the Strings "1", "3" and "4", in the same form as the TYPE_CODE
     * values, so DOWNLOAD_TYPE_ONE equals TYPE_CODE_1.
     */
    public static final String DOWNLOAD_TYPE_ONE = "1";

    public static final String DOWNLOAD_TYPE_THREE = "3";
    public static final String DOWNLOAD_TYPE_FOUR = "4";
    public static final int SORT_ONE = 1;
    public static final int SORT_TWO = 2;
}
