/*
 * Requests a shareable link for a weekly schedule and offers it through a share chooser.
 * submitSchedule posts the group id, date range and week to the share endpoint. responseCallback
 * stores the returned URL and link, calls the onShareUrl hook and, unless autoShare is off, opens
 * the chooser. Choosing a target configures the share controller with the stored link. When the
 * controller reports completion it unregisters and is dropped, to be rebuilt the next time the
 * chooser opens.
 */
package com.melleno.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.api.ApiUrls;
import com.melleno.android.bean.LabelBean2;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.LabelCallback;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.zhy.http.okhttp.HttpMethodInterface;

import okhttp3.Call;

public class SharePresenter {

    private String shareContent;
    private String scheduleTitle;
    private String groupId;

    private String shareUrl;
    private String shareLink;

    private Context context;
    private ShareActionController shareHelper;
    private CacheManager cacheManager;
    private ShareChooseDialog shareDialog;

    /**
     * When false, a valid response only stores the link and calls onShareUrl; opening the chooser
     * is then left to showShareChooser calls from outside.
     */
    private boolean autoShare = true;

    public SharePresenter(Context context) {
        this.context = context;
        this.cacheManager = CacheManager.getInstance(context);
        initShareHelper();
    }

    private void initShareHelper() {
        if (shareHelper == null) {
            // The controller's completion callback tears it down through dismissShare.
            shareHelper = new ShareActionController(context) {
                @Override
                public void onShareFinished() {
                    Logger.logInfo("info", "shareSuccess...");
                    dismissShare();
                }
            };
        }
    }

    public void setAutoShare(boolean autoShare) {
        this.autoShare = autoShare;
    }

    public String getScheduleTitle() {
        // The title is the stored user name followed by a fixed suffix.
        return AppPreferences.getUserName(context) + " 的排班";
    }

    public void submitSchedule(String startDate, String endDate, String week) {
        groupId = AppPreferences.getGroupId(context);
        scheduleTitle = getScheduleTitle();

        String url = ApiUrls.shareUrl;

        // The group id and title are read before the request goes out, so the chooser shows the
        // values from submit time.
        String json = cacheManager.getParamBuilder().scheduleWeekParams(groupId, startDate, endDate, week);

        // Sent without reading from cache, with the share URL also used as the cache key.
        cacheManager.requestByJson(HttpMethodInterface.METHOD_POST, false, url, url, json, responseCallback);
    }

    /**
     * Runs only after the request returns, so context is already set when it shows toasts.
     */
    LabelCallback responseCallback = new LabelCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((LabelBean2) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToast(context, "网络出问题了");
        }

        public void handleResponse(LabelBean2 response) {
            // An invalid response shows an error toast and leaves shareUrl and shareLink as they
            // were.
            if (ResponseChecker.isValid(response)) {
                // label holds the share URL and value the link handed to the share controller.
                shareUrl = response.label;
                shareLink = response.value;

                onShareUrl(shareUrl);

                if (autoShare) {
                    showShareChooser(shareUrl);
                }
            } else {
                ToastUtils.showToast(context, "分享出错了，请重试");
            }
        }
    };

    public void onShareUrl(String shareUrl) {
        // Hook for subclasses; does nothing by default.
    }


    public void dismissShare() {
        if (shareHelper != null) {
            shareHelper.unregister();
            // Once it is set to null, it is created again the next time the chooser is shown.
            shareHelper = null;
        }
    }

    public void showShareChooser(String shareUrl) {
        initShareHelper();
        // The dialog is built once and reused; its listener reads shareLink when a target is
        // picked, so it uses the link from the latest response.
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(context, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String type) {
                    shareDialog.dismiss();
                    // An empty type, or a controller already dismissed, ends the choice with only
                    // the dialog closed.
                    if (shareHelper == null || TextUtils.isEmpty(type)) {
                        return;
                    }

                    if (!shareHelper.isRegistered()) {
                        shareHelper.register(context);
                    }

                    // Records the calling screen's class name in a static field shared by all
                    // controllers.
                    ShareActionController.currentClassName = context.getClass().getSimpleName();
                    shareHelper.actionId = "3";
                    shareHelper.actionKey = shareLink;
                    shareHelper.actionParam = type;
                }
            });
        }
        shareDialog.show(shareUrl, null, scheduleTitle, shareContent);
    }


}
