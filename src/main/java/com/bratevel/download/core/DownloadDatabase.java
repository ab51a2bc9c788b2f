/*
 * Hands APK downloads to the system DownloadManager and maps its row status to four local codes.
 * One shared instance is created lazily. download stores the returned id as the one being tracked,
 * and resume adopts an existing id only while the system is still running it. getStatus,
 * hasDownload and canResume all go through queryStatus. release disables this instance and drops
 * it as the shared one, so the next getInstance builds a new, enabled object.
 */
package com.bratevel.download.core;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * 安装包下载: 交给系统 DownloadManager, 并查询它的下载记录. 单例, release 后下次 getInstance 重新创建.
 */
public class DownloadDatabase {

    public static final int STATUS_NONE = 0;
    /** 等待, 下载中或暂停 */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESSFUL = 2;
    public static final int STATUS_FAILED = 3;

    private static DownloadDatabase instance;

    private final DownloadManager downloadManager;
    private boolean enabled = true;
    /**
     * Stays -1 until download or a successful resume sets it.
     */
    private long downloadId = -1;

    private DownloadDatabase(Context context) {
        // Looked up through the application context, so the shared instance keeps no reference to
        // the caller's Context.
        downloadManager = (DownloadManager) context.getApplicationContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    /**
     * 未启用时 getStatus 不查询下载记录
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 当前下载的 id, 没有时为 -1
     */
    public long getDownloadId() {
        return downloadId;
    }

    /**
     * 开始下载安装包, 保存到下载目录的 update_版本号.apk; md5 不在这里校验
     *
     * @return 下载 id
     */
    public long download(String url, String version, String md5, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(version);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as update_<version>.apk in the public Downloads folder; the version also appears
        // as the notification description.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update_" + version + ".apk");
        downloadId = downloadManager.enqueue(request);
        return downloadId;
    }

    /**
     * 下载记录是否存在
     */
    public boolean hasDownload(long id) {
        // Queries directly, so unlike getStatus it still answers after setEnabled(false) or
        // release; canResume does the same.
        return queryStatus(id) != STATUS_NONE;
    }

    /**
     * 下载还在等待, 进行或暂停中, 系统会继续它
     */
    public boolean canResume(long id) {
        return queryStatus(id) == STATUS_RUNNING;
    }

    /**
     * 接着跟踪系统中未完成的下载
     */
    public void resume(long id) {
        if (canResume(id)) {
            downloadId = id;
        }
    }

    /**
     * 下载状态: STATUS_NONE (没有该记录或未启用), STATUS_RUNNING, STATUS_SUCCESSFUL, STATUS_FAILED
     */
    public int getStatus(long id) {
        return enabled ? queryStatus(id) : STATUS_NONE;
    }

    public void release() {
        enabled = false;
        synchronized (DownloadDatabase.class) {
            // Clears the shared field only if it still points at this object, so releasing an old
            // instance leaves a newer one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    private int queryStatus(long id) {
        // Ids of 0 or below, including the -1 "none" value, are treated as having no record.
        if (id <= 0 || downloadManager == null) {
            return STATUS_NONE;
        }
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor == null || !cursor.moveToFirst()) {
                return STATUS_NONE;
            }
            // Pending, running and paused all count as running; every other system status maps to
            // STATUS_FAILED.
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                case DownloadManager.STATUS_PAUSED:
                    return STATUS_RUNNING;
                case DownloadManager.STATUS_SUCCESSFUL:
                    return STATUS_SUCCESSFUL;
                default:
                    return STATUS_FAILED;
            }
        } catch (Exception e) {
            // A failed query is reported as no record, and the cursor is closed on every path.
            e.printStackTrace();
            return STATUS_NONE;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
