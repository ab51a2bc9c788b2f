/*
 * Accepts any non-empty string starting with "http", which already covers "https".
 */
package com.android.yo.umsharelibrary;

import android.text.TextUtils;

/**
 * 工具类
 */

public class UrlUtils {


    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }
}
