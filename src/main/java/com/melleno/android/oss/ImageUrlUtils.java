/*
 * Helpers that add or detect image-processing parameters on image URLs.
 */
package com.melleno.android.oss;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtils {

    public static final String SIZE_SUFFIX_PATTERN = "@[1-9]\\d*w_[1-9]\\d*h.jpg";
    public static final String OSS_PROCESS_PARAM = "x-oss-process=image";


    private ImageUrlUtils() {
    }

    /**
     * 添加略缩图参数
     */
    public static String appendThumbnailParam(String originUrl) {
        return originUrl + OssUploader.thumbnail200Param;
    }

    /**
     * 是否是压缩的图片
     */
    public static boolean isResizedImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        boolean result = false;
        Pattern pattern = Pattern.compile(SIZE_SUFFIX_PATTERN);
        Matcher matcher = pattern.matcher(imageUrl);
        // matches() needs the whole string to fit the size suffix pattern, not just its end.
        if (matcher.matches()) {
            result = true;
        }

        // Any "?" counts, so every URL with a query string is reported as processed.
        boolean hasOSSPorcess = imageUrl.contains(OSS_PROCESS_PARAM) || imageUrl.contains("?");

        return result || hasOSSPorcess;
    }


}
