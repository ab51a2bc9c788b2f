/*
 * Builds storage paths for offline books. Example: getBookZipPath("42") gives
 * <storage>/OffLine_Book/42/42.zip, and getBookJsonPath adds ".json" to filePath in that same book
 * folder.
 */
package com.melleno.android.offline;

import com.melleno.android.utils.ToastUtils;

import java.io.File;

public class OfflineBookPaths {
    private static String ROOT_DIR_NAME = "OffLine_Book";

    public static String getRootPath() {
        // The storage root is read from ToastUtils on each call.
        return ToastUtils.getStorageDir() + File.separator + ROOT_DIR_NAME;
    }

    public static String getBookDir(String str) {
        return getRootPath() + File.separator + str;
    }

    public static String getBookZipPath(String bookId) {
        return getBookDir(bookId) + File.separator + bookId + ".zip";
    }

    public static String getBookJsonPath(String bookId, String filePath) {
        return getBookDir(bookId) + File.separator + filePath + ".json";
    }

    public static String getBookFilePath(String bookId, String filePath) {
        return getBookDir(bookId) + File.separator + filePath;
    }
}
