/*
 * Shows an update dialog and, when its confirm button is pressed, starts the install-package
 * download through DownloadDatabase and saves the returned id in DownloadPrefs. At that moment a
 * receiver for the system download-complete broadcast is registered on the application context.
 * When a finished download's id equals the saved one, the receiver re-sends the event as a local
 * broadcast. isDownloading uses the same saved id to ask DownloadDatabase for a status. cancel is
 * the only place the receiver is unregistered, so the owner has to call it when it goes away.
 */
package com.bratevel.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratevel.download.core.DownloadDatabase;
import com.bratevel.update2.DownloadPrefs;

/**
 * 自动更新工具-升级对话框与安装包下载: 确认后交给 DownloadDatabase 下载，下载完成时发出
 * "BRATEVEL_BROADCAST_UPDATE_DOWNLOAD_FINISH" 本地广播
 */
public class Downloader {
    /**
     * Action of the local broadcast sent once the saved download completes; listeners register for
     * this string with LocalBroadcastManager.
     */
    public static final String BROADCAST_DOWNLOAD_FINISH = "BRATEVEL_BROADCAST_UPDATE_DOWNLOAD_FINISH";

    private final Activity activity;
    /**
     * The receiver, the database and the prefs all use this context rather than the activity.
     */
    private final Context appContext;
    /**
     * Holds the last dialog made by createUpdateDialog; each call replaces it, and cancel
     * dismisses it and clears it.
     */
    private Dialog dialog;
    /**
     * Prevents registering completeReceiver twice and unregistering it when it was never
     * registered, which Context.unregisterReceiver rejects with an exception.
     */
    private boolean receiverRegistered;

    public Downloader(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * 当前记录的安装包下载是否还在进行
     */
    public boolean isDownloading() {
        DownloadDatabase database = DownloadDatabase.getInstance(appContext);
        long downloadId = database.getDownloadId();
        // A non-positive id from the database is treated as no id, so the id that startDownload
        // saved in DownloadPrefs is used instead.
        if (downloadId <= 0) {
            downloadId = DownloadPrefs.getDownloadId(appContext);
        }
        // Only STATUS_RUNNING counts as downloading; any other status gives false.
        return database.getStatus(downloadId) == DownloadDatabase.STATUS_RUNNING;
    }

    /**
     * 升级对话框：标题、更新说明，"以后再说"关闭，"立即更新"开始下载 apkUrl
     */
    public Dialog createUpdateDialog(String content, final String apkUrl, final String fileName, String savePath, final String title) {
        View view = LayoutInflater.from(activity).inflate(UpdateResources.LayoutResources.version_layout, null);
        TextView titleView = view.findViewById(UpdateResources.ViewIdResources.version_tv_title);
        TextView contentView = view.findViewById(UpdateResources.ViewIdResources.version_tv_content);
        // An empty or null title or content falls back to the update_title or update_no_note
        // string. The original title, even if empty, is still what the download receives.
        titleView.setText(TextUtils.isEmpty(title) ? activity.getString(UpdateResources.TextIdResources.update_title) : title);
        contentView.setText(TextUtils.isEmpty(content) ? activity.getString(UpdateResources.TextIdResources.update_no_note) : content);
        dialog = new Dialog(activity, UpdateResources.StyleResources.update_commondialog);
        dialog.setContentView(view);
        view.findViewById(UpdateResources.ViewIdResources.version_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(UpdateResources.ViewIdResources.version_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone whatever startDownload then does.
                dialog.dismiss();
                startDownload(apkUrl, fileName, title);
            }
        });
        return dialog;
    }

    private void startDownload(String apkUrl, String fileName, String title) {
        // An empty url does nothing: no receiver is registered and the saved id stays as it was.
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        // Registering before the download is enqueued means the completion broadcast of a very
        // fast download is not missed.
        registerReceiver();
        long downloadId = DownloadDatabase.getInstance(appContext).download(apkUrl, fileName, null, title);
        // completeReceiver and isDownloading compare against this saved id, and a new download
        // overwrites the previous one's id.
        DownloadPrefs.saveDownloadId(appContext, downloadId);
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            // The filter matches every DownloadManager completion, so onReceive has to pick out
            // the right download by id.
            appContext.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 stands for a missing extra and fails the id > 0 check. An id other than the saved
            // one, such as an earlier download's, sends nothing.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (id > 0 && id == DownloadPrefs.getDownloadId(appContext)) {
                // The finish broadcast carries no extras, so listeners have to find the downloaded
                // file on their own.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(BROADCAST_DOWNLOAD_FINISH));
            }
        }
    };

    /**
     * 关闭对话框并停止接收下载完成的通知
     */
    public void cancel() {
        // Can be called more than once, because each step checks its own state. After it runs, a
        // download still in progress finishes without the local broadcast being sent.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (receiverRegistered) {
            appContext.unregisterReceiver(completeReceiver);
            receiverRegistered = false;
        }
    }
}
