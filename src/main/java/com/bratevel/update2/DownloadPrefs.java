/*
 * Static SharedPreferences store for update-download state, split across two files: down_info
 * keeps a url and id pair, and down_info_new keeps the numeric download id. Each getter reads the
 * same key, in the same file, that its setter writes.
 */
package com.bratevel.update2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 自动更新工具-下载信息的SharedPreferences
 */
public class DownloadPrefs {
	private final static String prefsName = "down_info";
	private final static String newPrefsName = "down_info_new";
	private final static String downloadIdKey = "down_info_downloadId";
	private final static String urlKey = "down_info_url_value";
	private final static String idKey = "down_info_id_value";

	public static String[] getSavedInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Either entry is null until saveInfo has been called.
		return new String[] { sp.getString(urlKey, null),
				sp.getString(idKey, null) };
	}

	public static void saveInfo(Context context, String url, String id) {
		// commit writes synchronously and blocks the caller until the values are stored.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putString(urlKey, url).putString(idKey, id).commit();
	}

	public static void saveDownloadId(Context context, long downloadId) {
		context.getSharedPreferences(newPrefsName, Context.MODE_PRIVATE).edit()
				.putLong(downloadIdKey, downloadId).commit();
	}

	public static long getDownloadId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(newPrefsName, Context.MODE_PRIVATE);
		// Returns -1 when nothing is saved; callers test the result with > 0.
		return sp.getLong(downloadIdKey, -1);
	}
}
