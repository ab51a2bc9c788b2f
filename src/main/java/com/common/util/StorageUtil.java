/*
 * Reports storage state, root paths and free space for external storage and the data partition.
 * Both free-space methods read the available block count from StatFs, subtract four blocks and
 * multiply by the block size. On API 18 and later they use the long-returning StatFs methods.
 */
package com.common.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间操作
 */
public class StorageUtil {

    private StorageUtil() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 检查外部存储卡是否可用
     */
    public static boolean isExternalStorageMounted() {
        String sdcardState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取外部存储卡根目录路径
     */
    public static String getExternalStoragePath() {
        File path = Environment.getExternalStorageDirectory();
        // The trailing separator makes the prefix test in getAvailableSizeForPath match only paths
        // inside this directory, not a sibling whose name starts the same way.
        return path.getAbsolutePath() + File.separator;
    }

    public static long getAvailableExternalSize() {
        if (isExternalStorageMounted()) {
            StatFs statFs = new StatFs(getExternalStoragePath());
            long blocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs
                    .getAvailableBlocksLong() : statFs.getAvailableBlocks();
            // Example: 1000 free blocks of 4096 bytes gives (1000 - 4) * 4096 = 4079616 bytes.
            blocks -= 4;

            long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong()
                    : statFs.getBlockSize();
            return blocks * blockSize;
        } else {
            return 0;
        }
    }

    public static long getAvailableSizeForPath(String path) {
        String filePath;

        //如果目标路径是外部存储卡根目录，使用Environment.getExternalStorageDirectory()。其他情况一律使用Environment.getDataDirectory()
        if (path.startsWith(getExternalStoragePath())) {
            filePath = getExternalStoragePath();
        } else {
            filePath = Environment.getDataDirectory().getAbsolutePath();
        }

        StatFs statFs = new StatFs(filePath);
        long blocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBlocksLong()
                : statFs.getAvailableBlocks();
        blocks -= 4;

        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong()
                : statFs.getBlockSize();
        return blocks * blockSize;
    }

    /**
     * 获取手机内部根目录
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }
}
