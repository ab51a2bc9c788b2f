/*
 * Holds the global experience-mode flag and names the JSON asset files that supply group and
 * schedule data in that mode. checkExperienceMode both tests the flag and shows a tip toast, so
 * callers can use it as a guard before an action. The path helpers build an asset name and return
 * whatever FileUtils.readAsset gives for it.
 */
package com.melleno.android.account;

import android.content.Context;

import com.common.util.FileUtils;
import com.melleno.android.app.MyApplication;
import com.melleno.android.R;
import com.melleno.android.utils.ToastUtils;

public class ExpModeConfig {
    /**
     * Static and mutable, shared across the app; nothing in this class sets it.
     */
    public static boolean experienceMode;
    public static final String EXPERIENCE_MODE_HINT = "当前为体验模式，点击退出";

    public static void showExperienceTip(Context context) {
        ToastUtils.showToastResource(context, R.string.schedule_experience_mode_tip);
    }

    public static boolean checkExperienceMode(Context context){
        if (experienceMode) {
            showExperienceTip(context);
        }
        return experienceMode;
    }

    private static final String GROUP_EXP_DIR = "groupExpMode/";
    public static final String JSON_EXT = ".json";
    public static final String GROUP_FILE = GROUP_EXP_DIR + "group" + JSON_EXT;
    public static final String GROUP_USERS_FILE = GROUP_EXP_DIR + "group_users" + JSON_EXT;
    public static final String GROUP_INDEX_FILE = GROUP_EXP_DIR + "group_index" + JSON_EXT;
    public static final String GROUP_DYNAMIC_FILE = GROUP_EXP_DIR + "group_dynamic" + JSON_EXT;
    public static final String SCHEDULES_FILE = GROUP_EXP_DIR + "schedules" + JSON_EXT;
    public static final String SCHEDULE_USERS_FILE = GROUP_EXP_DIR + "scheduleusers" + JSON_EXT;

    public static String getFilePath(String srcFileName) {
        return FileUtils.readAsset(MyApplication.getContext(), srcFileName);
    }

    public static String getGroupFilePath(String groupId) {
        // For example, group id g1 gives the asset name groupExpMode/g1.json.
        return getFilePath(GROUP_EXP_DIR + groupId + JSON_EXT);
    }

    public static String getCommentsFilePath(String sectionId) {
        return getFilePath(GROUP_EXP_DIR + "comments_" +sectionId + JSON_EXT);
    }
}
