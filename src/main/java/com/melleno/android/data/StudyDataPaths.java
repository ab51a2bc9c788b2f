/*
 * Builds per-user file paths under a fixed studyData directory and deletes files there through
 * CacheManager's cache storage. Paths nest as storage root, studyData, current user id, then the
 * given parts, so getNestedFilePath("a", "b", "c.txt") yields root/studyData/<user id>/a/b/c.txt.
 */
package com.melleno.android.data;

import android.content.Context;

import com.melleno.android.app.MyApplication;
import com.melleno.android.utils.ToastUtils;

import java.io.File;

public class StudyDataPaths {

    private static final String DIR_NAME = "studyData";

    private Context context;

    private static volatile StudyDataPaths instance;

    /**
     * Double-checked locking on the volatile field creates the single instance once, using the
     * application context.
     */
    public static StudyDataPaths getInstance() {
        if (instance == null) {
            synchronized (StudyDataPaths.class){
                if (instance == null) {
                    instance = new StudyDataPaths(MyApplication.getContext());
                }
            }
        }
        return instance;
    }

    private StudyDataPaths(Context context) {
        this.context = context;
    }

    public String getFilePath(String relativePath) {
        return getUserDir() + File.separator + relativePath;
    }

    public String getFilePathInDir(String category, String fileName) {
        return getFilePath(category) + File.separator + fileName;
    }

    public String getNestedFilePath(String category, String subDir, String fileName) {
        return getFilePathInDir(category, subDir) + File.separator + fileName;
    }

    private String getUserDir() {
        // The user id is read on every call, so paths follow whichever user is current at that
        // moment.
        return getBaseDir() + File.separator + ToastUtils.getCurrentUserId();
    }

    private String getBaseDir() {
        return ToastUtils.getStorageRoot() + File.separator + DIR_NAME;
    }

    public void deleteFileInDir(String category, String fileName) {
        CacheManager cacheManager = CacheManager.getInstance(context);
        cacheManager.getCache().delete(getFilePathInDir(category, fileName));
    }

    public void deleteFile(String relativePath) {
        CacheManager cacheManager = CacheManager.getInstance(context);
        cacheManager.getCache().delete(getFilePath(relativePath));
    }
}
