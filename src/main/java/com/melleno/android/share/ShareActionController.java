/*
 * Drives a share follow-up flow: construction stores the context, registers a receiver for the
 * share-finish broadcast and builds a BaseRequest. When that broadcast arrives and the receiving
 * context's simple class name equals the static currentClassName, the mode chosen at construction
 * decides which request to post with the public action fields. The DetailCallback saves the
 * returned text and matches the response title against actionTypeNames to show a web dialog, open
 * a web page or pass a signed URL to onActionUrl. Callers must set currentClassName and the action
 * fields before the broadcast, and call unregister when done.
 */
package com.melleno.android.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melleno.android.bean.DetailBean;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.ContentSaver;
import com.melleno.android.dialog.WebViewDialog;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.DetailCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.TransparentWebView;

import java.util.HashMap;

import okhttp3.Call;

public class ShareActionController {
    /**
     * Share-type codes for callers; isValidShareType also accepts "1", which has no constant here.
     */
    public static final String SHARE_TYPE_2 = "2";
    public static final String SHARE_TYPE_3 = "3";
    public static final String SHARE_TYPE_4 = "4";
    public static final String SHARE_TYPE_5 = "5";

    /**
     * Modes that select the receiver's behaviour; they are also the keys of actionTypeNames, so
     * each mode also names the response title that handleDetail acts on.
     */
    public static final int MODE_RECORD = 1;
    public static final int MODE_MULTI_FIELD = 2;
    public static final int MODE_FINISH = 3;
    private Context context;
    private BaseRequest shareService;
    private boolean registered = false;
    /**
     * Request fields read when the broadcast fires; MODE_MULTI_FIELD sends all five, while the
     * default path sends only id, param and key.
     */
    public String actionId;
    public String actionKey;
    public String actionParam;
    public String actionExtra1;
    public String actionExtra2;
    private int shareType = MODE_RECORD;
    private WebViewDialog shareDialog;

    /**
     * Gets every share-finish broadcast delivered to the registered context, but acts only when
     * that context's class name matches currentClassName. For example, MODE_MULTI_FIELD posts
     * postExaminationShare, and MODE_FINISH skips the network and calls onShareFinished directly.
     * Any other value, including the default MODE_RECORD, posts postShare.
     */
    BroadcastReceiver shareFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo("info", "mContext: getSimpleName" + (context != null ? "--->" + context.getClass().getSimpleName() : " null"));
            String name = context.getClass().getSimpleName();
            if (name.equals(currentClassName)) {
                switch (shareType) {
                    case MODE_MULTI_FIELD:
                        shareService.postExaminationShare(actionId, actionParam, actionExtra1, actionExtra2, actionKey, shareCallback);
                        break;
                    case MODE_FINISH:
                        onShareFinished();
                        break;
                    default:
                        shareService.postShare(actionId, actionParam, actionKey, shareCallback);
                        break;
                }
            }
        }
    };
    /**
     * Handles the reply to either share request; onShareFinished also runs from onAfter here, not
     * only directly in MODE_FINISH.
     */
    DetailCallback shareCallback = new DetailCallback() {

        @Override
        public void onResponse(Object o) {
            DetailBean response = (DetailBean) o;
            handleDetail(response);
        }


        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onAfter() {
            onShareFinished();
        }

        // The text content is saved first; the rest needs a successful response with a non-empty
        // subtitle, which is turned into a signed URL before the title is compared. A title other
        // than "act", "ad" or "self" causes nothing beyond the save.
        public void handleDetail(DetailBean response) {
            if (ResponseChecker.isSuccess(response)) {
                ContentSaver.saveIfValid(context, response.textContent);
                if (!TextUtils.isEmpty(response.subtitle)) {
                    String actionUrl = resolveActionUrl(response.subtitle);
                    Logger.logInfo("info", "response.actionUrl :" + response.subtitle);
                    if (actionTypeNames.get(ShareActionController.MODE_RECORD).equals(response.title)) {
                        showWebView(actionUrl);
                    } else if (actionTypeNames.get(ShareActionController.MODE_MULTI_FIELD).equals(response.title)) {
                        // This branch uses the raw subtitle and content, not the signed URL built
                        // above.
                        ActivityNavigator.openWebCommon(context, response.content, response.subtitle);
                    } else if (actionTypeNames.get(ShareActionController.MODE_FINISH).equals(response.title)) {
                        onActionUrl(actionUrl);
                    }
                }
            }
        }
    };

    private TransparentWebView.WebEventListener webViewCallback = new TransparentWebView.WebEventListener() {
        @Override
        public void onReload() {
            hideWebView();
        }
    };
    /**
     * Static, so all instances share it; a screen must set it to its own simple class name to get
     * handling, and unregister on any instance resets it to null.
     */
    public static String currentClassName;
    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";
    public static final String TYPE_CODE_5 = "5";
    public static final String TYPE_CODE_6 = "6";
    public static final String TYPE_CODE_8 = "8";
    public static final String TYPE_CODE_9 = "9";
    public static final String TYPE_CODE_10 = "10";
    public static final String CHANNEL_CODE_1 = "1";
    public static final String CHANNEL_CODE_2 = "2";
    public static final String CHANNEL_CODE_3 = "3";
    public static final String CHANNEL_CODE_4 = "4";
    public static final String CHANNEL_CODE_5 = "5";
    public static final String CHANNEL_CODE_6 = "6";
    public static final String ORIGIN_CODE_1 = "1";
    /**
     * Anonymous subclass with an initializer block mapping 1 to "act", 2 to "ad" and 3 to "self"
     * for title matching in handleDetail.
     */
    public static final java.util.Map<Integer, String> actionTypeNames = new HashMap<Integer, String>() {
        {
            put(MODE_RECORD, "act");
            put(MODE_MULTI_FIELD, "ad");
            put(MODE_FINISH, "self");
        }
    };

    /**
     * Accepts exactly the strings "1" to "5"; null or empty gives false, and padded values such as
     * " 2" fail.
     */
    public static boolean isValidShareType(String shareType) {
        if (TextUtils.isEmpty(shareType)) return false;
        return "1".equals(shareType) || "4".equals(shareType) || "2".equals(shareType) || "3".equals(shareType) || "5".equals(shareType);
    }

    /**
     * Registers right away, so the controller listens from construction; a null context skips
     * registration and leaves registered false.
     */
    private void init(Context context, int shareType) {
        this.context = context;
        this.shareType = shareType;
        register(context);
        shareService = new BaseRequest(CacheManager.getInstance(this.context));
    }

    public ShareActionController(Context context) {
        init(context, MODE_RECORD);
    }

    public ShareActionController(Context context, int shareType) {
        init(context, shareType);
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Each call registers the same receiver with the given context, which may differ from the
     * stored context that unregister later uses.
     */
    public void register(Context context) {
        if (context == null) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BRATEVEL_BROADCAST_SHARE_FINISH");
        context.registerReceiver(shareFinishReceiver, intentFilter);
        registered = true;
    }

    /**
     * Clears the state before the null check, so it is reset even without a context. An
     * IllegalArgumentException from unregistering a receiver that is not registered is caught and
     * printed, and the web dialog is then closed.
     */
    public void unregister() {
        currentClassName = null;
        registered = false;
        if (context == null) return;
        try {
            context.unregisterReceiver(shareFinishReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        hideWebView();
    }

    /**
     * Builds the action URL from the response subtitle plus the signed common parameters from the
     * request's handler.
     */
    private String resolveActionUrl(String params) {
        return shareService.formatUrl(params, shareService.handler.getParamBuilder().signedCommonParams());
    }

    /**
     * Does nothing in this class; a subclass can override it to react when a share completes.
     */
    public void onShareFinished() {
    }

    /**
     * Does nothing in this class; it receives the signed URL for a "self" response so a subclass
     * can override it.
     */
    public void onActionUrl(String output) {
    }

    /**
     * Reuses one dialog per controller until hideWebView clears it; webViewCallback closes it on
     * reload.
     */
    private void showWebView(String output) {
        if (shareDialog == null) shareDialog = new WebViewDialog(context);
        shareDialog.showWebPage(output, webViewCallback);
    }

    /**
     * Nulling the field makes the next showWebView build a fresh dialog.
     */
    private void hideWebView() {
        if (shareDialog != null) {
            shareDialog.hide();
            shareDialog = null;
        }
    }
}
