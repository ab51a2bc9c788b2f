/*
 * Exports the current group's schedule for a time range and lets the user share the result.
 * exportSchedule reads the group id and section name from preferences, then makes a network
 * request. On success, the returned title string is passed as the url to a share dialog. Picking a
 * share type registers the ShareActionController and fills in its action fields. When the
 * controller reports a finished share, release unregisters and clears it, so later choices from
 * the same exporter have no effect.
 */
package com.melleno.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.TitleBean;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.TitleCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import okhttp3.Call;

public class ScheduleExporter {

    private Context context;
    private ShareActionController shareTask;
    private String title;
    private String groupId;
    private ShareChooseDialog shareChooser;
    private CacheManager cacheManager;

    public ScheduleExporter(Context context) {
        this.context = context;
        this.cacheManager = CacheManager.getInstance(context);
        initShareTask();
    }

    /**
     * A second call does nothing, because shareTask is already null by then.
     */
    public void release() {
        if (shareTask != null) {
            shareTask.unregister();
            shareTask = null;
        }
    }

    private void initShareTask() {
        if (shareTask == null) {
            shareTask = new ShareActionController(context) {

                @Override
                public void onShareFinished() {
                    Logger.logInfo("info", "shareSuccess...");
                    ScheduleExporter.this.release();
                }
            };
        }
    }

    /**
     * The time range is passed unchanged into the group range parameters. groupId and title are
     * saved here for the share step that follows.
     */
    public void exportSchedule(String startTime, String endTime) {
        groupId = AppPreferences.getGroupId(context);
        title = AppPreferences.getGroupSectionName(context);
        title += " 的排班";

        String url = cacheManager.buildUrl(ApiUrls.scheduleExportUrl, cacheManager.getParamBuilder().groupRangeParams(startTime, endTime, groupId));
        // requestLocalCache is false, so the request always goes to the network; the built url
        // also serves as the localCacheKey.
        cacheManager.requestNormal(3, false, url, url, responseCallback);
    }

    /**
     * Created together with the exporter. Errors only show a toast, and any response is cast to
     * TitleBean.
     */
    TitleCallback responseCallback = new TitleCallback() {

        @Override
        public void onResponse(Object response) {
            handleTitle((TitleBean) response);
        }

        @Override
        public void onError(Call arg0, Exception exception) {
            ToastUtils.showToast(context, "网络出问题了");
        }

        public void handleTitle(TitleBean result) {
            // On success, the response's title field is handed to showShareChooser as the url to
            // share.
            if (ResponseChecker.isSuccess(result)) {
                showShareChooser(result.title);
            } else {
                ToastUtils.showToast(context, "导出失败，请稍后再试");
            }
        }
    };

    private void showShareChooser(String url) {
        // The dialog and its listener are built once and then reused. The listener reads groupId
        // when a choice is made, so a later export shares under the newest group id.
        if (shareChooser == null) {
            shareChooser = new ShareChooseDialog(context, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String type) {
                    shareChooser.dismiss();

                    // Registration is skipped when the controller is already registered. An empty
                    // type or a released controller means the choice only closes the dialog.
                    if (shareTask != null && !TextUtils.isEmpty(type)) {
                        if (!shareTask.isRegistered()) {
                            shareTask.register(context);
                        }

                        // currentClassName is static, so this value is shared by every
                        // ShareActionController.
                        ShareActionController.currentClassName = context.getClass().getSimpleName();

                        shareTask.actionId = "4";
                        shareTask.actionKey = groupId;
                        shareTask.actionParam = type;
                    }
                }
            });
        }

        String desc = "";
        shareChooser.show(url, null, title, desc);
    }

}
