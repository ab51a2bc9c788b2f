/*
 * Checks the server for a newer app version and offers a download dialog when one exists.
 * checkUpdate first stops if a download is already running, judged by the download database status
 * and the shared Downloader, then posts an UpdateCheckTask to the thread pool. The task answers on
 * a Handler, where msg.what 0 leads to the up-to-date path and 1 carries a VersionInfo for the
 * dialog. checkUpdateWithResult makes the same request but only reports a boolean. The singleton
 * keeps one Downloader across checks until release cancels it and drops the instance.
 */
package com.melleno.android.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.util.NetworkUtils;
import com.common.util.ThreadPoolUtil;
import com.bratevel.download.core.DownloadDatabase;
import com.bratevel.update.Downloader;
import com.bratevel.update.UpdateCheckTask;
import com.bratevel.update.VersionInfo;
import com.bratevel.update2.DownloadPrefs;
import com.melleno.android.app.MyApplication;
import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.config.AppFlags;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;

public class AppUpdateChecker {

    /**
     * Kept between checks so a later call can see a download that is still running. Each check
     * that passes the in-progress tests builds a new one.
     */
    private Downloader downloader;
    private static AppUpdateChecker instance;

    private AppUpdateChecker() {
    }

    public static AppUpdateChecker getInstance() {
        if (instance == null) {
            instance = new AppUpdateChecker();
        }
        return instance;
    }

    public void checkUpdate(final Activity activity, final UpdateListener listener) {
        checkUpdate(activity, true, listener);
    }

    public void checkUpdate(final Activity activity, final boolean showToast, final UpdateListener listener) {
        DownloadDatabase.getInstance(activity).setEnabled(true);
        // The database's id is used first. A value of zero or less falls back to the id saved in
        // DownloadPrefs, which the up-to-date case resets to -1.
        long downloadId = DownloadDatabase.getInstance(activity).getDownloadId();
        if (downloadId <= 0) {
            downloadId = DownloadPrefs.getDownloadId(activity);
        }
        int downloadState = DownloadDatabase.getInstance(activity).getStatus(downloadId);
        // A status of 1 for that id ends the call with the version_is_downing toast before
        // onUpdateStart, so neither listener method runs.
        if (downloadState == 1) {
            ToastUtils.showToastResource(activity, R.string.version_is_downing);
            return;
        }
        // An active Downloader also ends the call; an idle one is replaced by a new one bound to
        // this activity.
        if (downloader != null) {
            if (downloader.isDownloading()) {
                ToastUtils.showToastResource(activity, R.string.version_is_downing);
                return;
            }
            downloader = null;
            downloader = new Downloader(activity);
        } else {
            downloader = new Downloader(activity);
        }

        if (listener != null) {
            listener.onUpdateStart();
        }
        String appUpdateUrl = ApiUrls.host("https://api.updates.example") + "/v1/Version/update";

        // The no-argument Handler binds to the calling thread's Looper, so checkUpdate must be
        // called on a thread that has one, and results are handled on that thread.
        Handler mainHandler = new Handler() {
            public void handleMessage(Message msg) {
                // onUpdateEnd fires for every result message, including values other than 0 and 1.
                if (listener != null) {
                    listener.onUpdateEnd();
                }
                switch (msg.what) {
                    case 0:
                        AppFlags.showSettingsBadge = false;
                        if (showToast) {
                            ToastUtils.showToastResource(activity, R.string.The_current_is_the_latest_version);
                        }
                        // Resetting the saved id means the fallback lookup above no longer finds
                        // an old download.
                        DownloadPrefs.saveDownloadId(activity, -1L);
                        break;
                    case 1:
                        AppFlags.showSettingsBadge = true;
                        VersionInfo appInfo = (VersionInfo) msg.obj;
                        if (appInfo != null) {
                            String fileName = ToastUtils.getApkFileName();
                            String savePath = ToastUtils.getApkSavePath(appInfo.getApkUrl());
                            if (downloader != null) {
                                // The dialog is built only when a VersionInfo arrived and a
                                // Downloader exists, and it is shown unless it is already on
                                // screen.
                                Dialog mNoticeDialog = downloader.createUpdateDialog(appInfo.getUpdateContent(), appInfo.getApkUrl(), fileName, savePath, activity.getResources().getString(R.string.update_app));
                                if (mNoticeDialog != null && !mNoticeDialog.isShowing()) {
                                    mNoticeDialog.show();// 弹出升级对话框
                                }
                            }
                        }
                        break;
                }
            }
        };

        ThreadPoolUtil.execute(new UpdateCheckTask(mainHandler, appUpdateUrl, CacheManager.getInstance(activity).getParamBuilder().signedCommonParams(), TimeUtils2.getVersionName(activity)));
    }


    /**
     * This path has no in-progress tests, no Downloader, no toast and no dialog; the listener only
     * learns whether msg.what was 1.
     */
    public void checkUpdateWithResult(Context context, final UpdateResultListener listener) {

        String appUpdateUrl = ApiUrls.host("https://api.updates.example") + "/v1/Version/update";

        Handler mainHandler = new Handler() {
            public void handleMessage(Message msg) {
                // The settings entry of the Me tab shows a dot while a newer version waits.
                AppFlags.showSettingsBadge = msg.what == 1;
                switch (msg.what) {
                    case 0:
                        if (listener != null) {
                            listener.onResult(false);
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onResult(true);
                        }
                        break;
                }
            }
        };

        ThreadPoolUtil.execute(new UpdateCheckTask(mainHandler, appUpdateUrl, CacheManager.getInstance(context).getParamBuilder().signedCommonParams(), TimeUtils2.getVersionName(context)));
    }


    public void checkUpdateIfNetworkAvailable(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Silent check with no listener. The context is cast to Activity, so passing any other
            // Context throws ClassCastException.
            checkUpdate((Activity) context, false, null);
        }
    }


    public void release() {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        // Dropping the instance makes the next getInstance build a fresh checker.
        if (instance != null) {
            instance = null;
        }
        DownloadDatabase.getInstance(MyApplication.getContext()).release();
    }

    public interface UpdateListener {
        void onUpdateStart();

        void onUpdateEnd();
    }

    public interface UpdateResultListener {
        void onResult(boolean hasUpdate);
    }
}
