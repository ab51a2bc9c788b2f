/*
 * Reads file lengths and turns byte counts into megabyte text and whole percentages for progress
 * display.
 */
package com.common.util;

import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }

        File file;
        long size = 0;
        try {
            file = new File(path);
            // A missing file or any exception leaves size at 0.
            if (file.exists()) {
                size = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getSizeRatioText(long finishedSize, long totalSize) {
        String finish = formatMegabytes(finishedSize);
        String total = formatMegabytes(totalSize);
        return finish + "M/" + total + "M";
    }

    private static String formatMegabytes(long size) {
        // Zero prints as "0", not "0.0"; otherwise the pattern keeps one decimal, so 1572864 bytes
        // gives "1.5" and getSizeRatioText(1572864, 3145728) gives "1.5M/3.0M".
        if (size == 0) {
            return "0";
        }

        int bytesInMB = 1024 * 1024;
        DecimalFormat df = new DecimalFormat("#0.0");
        double sizeMB = size * 1.0 / bytesInMB;
        return df.format(sizeMB);
    }

    /**
     * 获取百分比
     *
     * @param downloadedSize 下载大小
     * @param totalSize      总大小
     * @return 百分比, 例如:传入 10012, 12022 时,返回83
     */
    public static int getPercent(long downloadedSize, long totalSize) {
        if (totalSize == 0) {
            return 0;
        }
        // Float division and then the int cast truncate: 511 of 1024 gives 49.9 and returns 49.
        return (int) (downloadedSize * 1.0f / totalSize * 100);
    }
}
