package com.bratevel.update;

import android.content.Context;

/**
 * 自动更新工具-保存安装包下载 id 的 SharedPreferences
 */
public class UpdatePreferences {
    private static final String PREFS_NAME = "update_info";
    private static final String DOWNLOAD_ID_KEY = "update_download_id";

    public static void saveDownloadId(Context context, long downloadId) {
        context.getSharedPreferences(PREFS_NAME, 0).edit().putLong(DOWNLOAD_ID_KEY, downloadId).apply();
    }

    /**
     * -1 when no download was saved
     */
    public static long getDownloadId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getLong(DOWNLOAD_ID_KEY, -1L);
    }
}
