/*
 * Turns URLs intercepted from web content into native actions: navigation, login, the share
 * dialog, downloads, payment and hand-off to other apps. handleUrl is the entry point; it returns
 * true when it has consumed a URL and false for anything it does not recognise. Helpers such as
 * the share dialog, request objects, pay helper, download handler and content handler are created
 * lazily on first use. The constructor registers a local broadcast receiver for pay callbacks and
 * login success, so release must be called to tear the helpers down and unregister. Hooks such as
 * onOpenUrl, onClose, onQrScan, onBluetooth and onDownloadApp are empty in this class, so any
 * effect they have comes from an override.
 */
package com.melleno.android.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.OrderInfoCallback;
import com.melleno.android.net.callback.PayOrderCallback;
import com.melleno.android.pay.PayHelper;
import com.melleno.android.pay.PayOrder;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.utils.ToastUtils;

import java.util.Map;

import okhttp3.Call;

public class WebActionHandler {

    public static final String VALUE_FALSE = "0";

    public static final String VALUE_TRUE = "1";
    // -------------------target--------start----
    public static final String KEY_TARGET = "target";
    /**
     * A target parameter equal to this value makes handleUrl open the URL in a new web screen;
     * other target values are ignored.
     */
    public static final String TARGET_BLANK = "_blank";
    public static final String TARGET_SELF = "_self";
    //-------------

    public static final String KEY_ID = "id";
    public static final String KEY_PID = "pid";
    public static final String KEY_URL = "url";
    public static final String KEY_NAME = "name";


    public static final String KEY_TITLE_PARAM = "title";

    public static final String ACTION_DRUG = "action://drug";

    public static final String ACTION_NEWS = "action://news";

    public static final String ACTION_TOPIC = "action://topic";

    public static final String ACTION_THEMES = "action://themes";

    public static final String ACTION_TOOLBOX = "action://toolbox";

    public static final String ACTION_EXAMINATION = "action://examination";

    public static final String ACTION_KSBAO = "action://ksbao";

    public static final String ACTION_NURSE_CIRCLES = "action://nursecircles";

    public static final String ACTION_INTERLOCUTION = "action://interlocution";

    public static final String ACTION_EBOOK = "action://ebook";

    public static final String ACTION_QRSCAN = "action://qrscan";

    public static final String KEY_CALLBACK = "callback";

    // ----------快捷方式 scheme -----------//

    public static final String WEIXIN_SCHEME = "weixin://";

    public static final String ALIPAY_SCHEME = "alipays://";

    public static final String DIANPING_SCHEME = "dianping://";

    //-------------

    // 连接穿戴设备action
    public static final String ACTION_MUMU_BLUETOOTH = "action://mumubluetooth";

    /**
     * URLs that start with this prefix are opened in the external browser rather than handled
     * in-app.
     */
    private static final String PIC_DOWNLOAD_PREFIX = "http://pic.example/download/melleno";

    // -------------------target--------end----

    public static final String ACTION_TOP_SHOW_RIGHT_BUTTON = "action://topShowRightButton";

    public static final String KEY_HEAD_RIGHT_TEXT = "headRightText";
    // close 时的 action 参数, 值为 homeUrl 时返回首页
    public static final String KEY_ACTION = "action";
    public static final String KEY_HOME_URL = "homeUrl";
    // 默认退出时不返回主页
    public static boolean shouldReturnHome = false;

    public static final String ACTION_GO_MAIN = "action://goMain";

    public static final String ACTION_CLOSE = "action://close";

    public static final String ACTION_LOGIN = "action://login";

    public static final String ACTION_PUBLISH_TOPIC = "action://publishtopic";

    public static final String ACTION_SHARE_APP = "action://shareapp";

    public static final String ACTION_USER_ACCOUNT = "action://useraccount";

    public static final String ACTION_SHARE = "action://share";

    // ---------payment url ----------

    public static final String PAYMENT_WECHAT_PREFIX = "payment://useWechat?orderId=";

    public static final String PAYMENT_ALIPAY_PREFIX = "payment://useAlipay?orderId=";

    public static final String ACTION_NEW_SHARE = "action://newShare";
    public static final String KEY_TITLE = "title";

    public static final String KEY_CONTENT = "content";

    public static final String KEY_ICON = "icon";

    public static final String KEY_RAW_URL = "rawUrl";

    public static final String KEY_SHARE_TYPE = "shareType";

    public static final String KEY_MSG = "msg";

    public static final String KEY_SHARE_CHANNEL = "shareChannel";

    public static final String KEY_TIMELINE_DESC = "timeline_desc";

    public static final String KEY_OPEN_URL = "openUrl";

    public static final String ACTION_DOWN_APP = "action://downApp";

    public static final String ACTION_DOWN_FILE = "action://downFile";

    public static final String KEY_FILE_URL = "fileUrl";

    public static final String ACTION_DOWN_IMG = "action://downImg";

    public static final String KEY_IMG_URL = "imgUrl";

    public static final String KEY_TYPE = "type";


    /**
     * Cleared by release, so the handler cannot be used once it has been released.
     */
    private Context context;
    // for share
    private ShareActionController shareConfig;
    private ShareChooseDialog shareDialog;

    /**
     * Set while share URLs are parsed and read later by the dialog's choose listener, so the type
     * recorded is the one from the most recent share request.
     */
    private String shareType;
    private String shareChannel;

    private BaseRequest loginApi;
    private String pendingUrl;
    private ApiRequester paymentApi;
    private PayHelper payDialog;

    private UrlActionHandler downloadHandler;
    private ContentActionHandler contentHandler;

    public WebActionHandler(Context _context) {
        context = _context;
        // Share action URLs are forwarded to this handler's onOpenUrl after
        // ShareActionController's own handling.
        shareConfig = new ShareActionController(context) {
            @Override
            public void onActionUrl(String url) {
                super.onActionUrl(url);
                onOpenUrl(url);
            }
        };
        // Field initialisers run before the constructor body, so actionReceiver is already set
        // when it is registered here.
        registerReceiver();
    }

    public void onOpenUrl(String url) {
    }

    public void onTopRightButton(String url, String actionText, String action, String title) {

    }

    public void onWeixinPayCallback() {

    }

    /**
     * Each helper is torn down and nulled so a second release does nothing to it. The context is
     * cleared last because unregistering the receiver still needs it.
     */
    public void release() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (shareConfig != null) {
            shareConfig.unregister();
            shareConfig = null;
        }
        if (loginApi != null) {
            loginApi.flushPendingUrls();
            loginApi = null;
        }

        if (paymentApi != null) {
            paymentApi.flushPendingUrls();
            paymentApi = null;
        }

        if (payDialog != null) {
            payDialog.release();
            payDialog = null;
        }

        if (downloadHandler != null) {
            downloadHandler.release();
            downloadHandler = null;
        }

        if (contentHandler != null) {
            contentHandler.release();
            contentHandler = null;
        }

        LocalBroadcastHelper.unregisterReceiver(context, actionReceiver);
        context = null;
    }

    public void onClose() {

    }

    /**
     * Runs the target=_blank check first and then tries each prefix branch in order, so a URL
     * carrying target=_blank never reaches the action branches.
     */
    public boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Logger.logInfo("info", "url: " + url);
        // This is a plain substring test, so any URL containing "target" is parsed here. Only the
        // value _blank diverts the URL.
        if (url.contains(KEY_TARGET)) {
            Map<String, String> params = UrlUtils.parseQuery(url);
            String target = UrlUtils.decodeUrl(params != null ? params.get(KEY_TARGET) : null);
            if (TextUtils.isEmpty(target)) {
                // ignore
            } else {
                if (TARGET_BLANK.equals(target)) { // 新开webview
                    String newUrl = url.replace(KEY_TARGET + "=" + TARGET_BLANK, "");
                    ActivityNavigator.openWebCommon(context, "", newUrl);
                    return true;
                }
            }
        }
        if (url.startsWith(ACTION_LOGIN)) {
            Map<String, String> params = UrlUtils.parseQuery(url);
            // The openUrl value is stored even when it is empty, which replaces any earlier
            // pending URL.
            String openUrl = UrlUtils.decodeUrl(params != null ? params.get(KEY_OPEN_URL) : "");
            setPendingUrl(openUrl);
            Logger.logInfo("info", "openUrl: " + openUrl);
            // With no stored token the login screen opens with 115. Otherwise login() tries a
            // silent login, whose success runs onLoginSuccess.
            if (ToastUtils.isTokenEmpty(context)) {
                ActivityNavigator.openLoginForResult(context, 115);
            } else {
                login();
            }
            return true;
        } else if (url.startsWith(ACTION_PUBLISH_TOPIC)) {
            ActivityNavigator.openPublishTopicNew(context, 115);
            return true;
        } else if (url.startsWith(ACTION_USER_ACCOUNT)) {
            ActivityNavigator.openUserInfoForResult(context, 115);
            return true;
        } else if (url.startsWith(ACTION_CLOSE)) {
            Map<String, String> params = UrlUtils.parseQuery(url);
            String actionUrl = UrlUtils.decodeUrl(params != null ? params.get(KEY_ACTION) : "");
            // Only the exact decoded value "homeUrl" sets the flag; onClose runs either way.
            if (!TextUtils.isEmpty(actionUrl) && KEY_HOME_URL.equals(actionUrl)) {
                shouldReturnHome = true;
            }
            onClose();
            return true;
        } else if (isTelUrl(url)) {
            // tel URLs are consumed with no action here, so the caller does not load them.
            return true;
        } else if (url.startsWith(ACTION_SHARE_APP)) {
            shareType = "5";// 分享app
            share(null, null, null, null, null, null);
            return true;
        } else if (url.startsWith(ACTION_DOWN_APP)) {
            getDownloadHandler().handleOpenUrl(url);
            return true;
        } else if (url.startsWith(ACTION_DOWN_FILE)) {
            getDownloadHandler().handleFileUrl(url);
            return true;
        } else if (url.startsWith(ACTION_DOWN_IMG)) {
            getDownloadHandler().handleImageUrl(url);
            return true;
        } else if (url.startsWith(ACTION_NEW_SHARE)) {
            String title = TextUtils.isEmpty("") ? "" : "";
            String content = "";
            String weChatTimeContent = "";
            String rawUrl = "";
            String icon = "";
            shareType = "";
            shareChannel = "";
            Map<String, String> params = UrlUtils.parseQuery(url);
            if (params != null) {
                title = params.get(KEY_TITLE);
                content = params.get(KEY_CONTENT);
                weChatTimeContent = params.get(KEY_TIMELINE_DESC);
                rawUrl = params.get(KEY_RAW_URL);
                icon = params.get(KEY_ICON);
                shareType = params.get(KEY_SHARE_TYPE);
                shareChannel = params.get(KEY_SHARE_CHANNEL);
            }
            // A missing type defaults to "8" before decoding, and decoding leaves "8" unchanged.
            if (TextUtils.isEmpty(shareType)) {
                shareType = "8";
            }
            String _title = UrlUtils.decodeUrl(title);
            String _content = UrlUtils.decodeUrl(content);
            String _weChatContent = UrlUtils.decodeUrl(weChatTimeContent);
            String _rawUrl = UrlUtils.decodeUrl(rawUrl);
            String _icon = UrlUtils.decodeUrl(icon);
            shareType = UrlUtils.decodeUrl(shareType);
            shareChannel = UrlUtils.decodeUrl(shareChannel);
            Logger.logInfo("info", "title: " + _title + "----content: "
                    + _content + " ----rawUrl: " + _rawUrl + " shareType: " + shareType
                    + "---icon: " + _icon + "---->sharePlatform: " + shareChannel + "--->wxContent: " + _weChatContent);
            // Empty title and content are replaced inside share, and an invalid channel shows the
            // chooser instead.
            share(_title, _content, _weChatContent, _rawUrl, _icon, shareChannel);
            return true;
        } else if (url.startsWith(ACTION_SHARE)) {
            String content = "";
            String rawUrl = "";
            shareType = "";
            shareChannel = "";
            Map<String, String> params = UrlUtils.parseQuery(url);
            if (params != null) {
                // This older form reads its text from msg and passes no title, icon or timeline
                // text.
                content = params.get(KEY_MSG);
                rawUrl = params.get(KEY_RAW_URL);
                shareType = params.get(KEY_SHARE_TYPE);
                shareChannel = params.get(KEY_SHARE_CHANNEL);
            }
            if (TextUtils.isEmpty(shareType)) {
                shareType = "8";
            }
            String _content = UrlUtils.decodeUrl(content);
            String _rawUrl = UrlUtils.decodeUrl(rawUrl);
            shareType = UrlUtils.decodeUrl(shareType);
            shareChannel = UrlUtils.decodeUrl(shareChannel);
            Logger.logInfo("info", "content: " + _content + " ----rawUrl: " + _rawUrl + " shareType: " + shareType);
            share(null, _content, null, _rawUrl, null, shareChannel);
            return true;
        } else if (url.startsWith(PAYMENT_WECHAT_PREFIX)) {
            String orderId = url.replace(PAYMENT_WECHAT_PREFIX, "");
            Logger.logInfo("info", "orderId: " + orderId);
            getPaymentApi().fetchPaged(orderId, 3, orderCallback);
            return true;
        } else if (url.startsWith(PAYMENT_ALIPAY_PREFIX)) {
            String orderId = url.replace(PAYMENT_ALIPAY_PREFIX, "");
            Logger.logInfo("info", "orderId: " + orderId);
            getPaymentApi().fetchPaged(orderId, 1, orderCallback);
            return true;
        } else if (getContentHandler().isContentUrl(url)) {
            // This branch comes after the share and payment branches, and none of the ten content
            // prefixes start like those.
            getContentHandler().openContent(url);
            return true;
        } else if (url.startsWith(WebActionHandler.ACTION_QRSCAN)) { // 扫描二维码
            Map<String, String> params = UrlUtils.parseQuery(url);
            // The callback value is passed raw (not decoded). It is "" when the URL has no query
            // and null when the query lacks a callback.
            onQrScan(params != null ? params.get(KEY_CALLBACK) : "");
            return true;
        } else if (url.startsWith(WebActionHandler.ACTION_MUMU_BLUETOOTH)) { // 扫描蓝牙
            Map<String, String> params = UrlUtils.parseQuery(url);
            onBluetooth(params != null ? params.get(KEY_CALLBACK) : "");
            return true;
        } else if (url.startsWith(PIC_DOWNLOAD_PREFIX)) {
            ActivityNavigator.openBrowser(context, url); // 网页打开
            return true;
        } else if (url.startsWith(WEIXIN_SCHEME) || url.startsWith(ALIPAY_SCHEME) || url.startsWith(DIANPING_SCHEME)) {
            // Other apps' schemes are handed to the system via openUri, and handleUrl reports them
            // as consumed.
            ActivityNavigator.openUri(context, url);
            return true;
        } else if (url.startsWith(ACTION_TOP_SHOW_RIGHT_BUTTON)) {
            String callback = "";
            String headRightText = "";
            String linkUrl = "";
            String title = "";
            Map<String, String> params = UrlUtils.parseQuery(url);
            if (params != null) {
                // These values are not URL-decoded, unlike the other branches, and each one is
                // null when missing.
                callback = params.get(KEY_CALLBACK);
                headRightText = params.get(KEY_HEAD_RIGHT_TEXT);
                linkUrl = params.get(KEY_URL);
                title = params.get(KEY_TITLE_PARAM);
            }

            // The arguments bind by position: callback fills the url parameter, headRightText
            // fills actionText, and the link url fills action.
            onTopRightButton(callback, headRightText, linkUrl, title);
            return true;
        } else {
            // Any URL that no branch recognises returns false.
            return false;
        }
    }

    // QR扫描
    public void onQrScan(String url) {
    }

    // 连接穿戴设备
    public void onBluetooth(String url) {
    }

    private void registerReceiver() {
        // One filter carries both actions; actionReceiver tells them apart by intent action.
        IntentFilter filter = new IntentFilter("broadcast_weixin_pay_callback");
        filter.addAction("com.melleno.android.login_success");
        LocalBroadcastHelper.registerReceiver(context, actionReceiver, filter);
    }

    PayOrderCallback orderCallback = new PayOrderCallback<PayOrder>() {

        @Override
        public void onResponse(PayOrder response) {
            handlePayOrder(response);
        }

        public void handlePayOrder(PayOrder response) {
            // checkPayOrder runs on every response before the isOk test. Of an OK order, a wxPay
            // object is preferred over an alipay string; with neither present, a toast is shown.
            ResponseChecker.checkPayOrder(context, response);
            if (ResponseChecker.isOk(response)) {
                if (response.wxPay != null) {
                    // 微信支付
                    getPayDialog().payWeChat(response.wxPay);
                } else if (!TextUtils.isEmpty(response.alipay)) {
                    // 支付宝
                    getPayDialog().payAlipay(response.alipay);
                } else {
                    ToastUtils.showToast(context, "没有订单支付");
                }
            }
        }

        @Override
        public void onError(Call request, Exception e) {
            // A failed order request only shows the no-network toast.
            ToastUtils.showToastResource(context, R.string.no_net_tip);
        }
    };

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo("info", "BROADCAST_LOGIN_SUCCESS....webActionHandler");
            // A login-success broadcast runs onLoginSuccess whether the login was started here or
            // elsewhere.
            if ("broadcast_weixin_pay_callback".equals(intent.getAction())) {
                onWeixinPayCallback();
            } else if ("com.melleno.android.login_success".equals(intent.getAction())) {
                onLoginSuccess();
            }
        }
    };

    private PayHelper getPayDialog() {
        if (payDialog == null) {
            // The cast requires the handler to be built with an Activity context; any other
            // context throws ClassCastException on the first payment.
            payDialog = new PayHelper((Activity) context);
        }
        return payDialog;
    }

    /**
     * Lazily builds the BaseRequest kept in loginApi, and it is reused until release flushes it.
     */
    private BaseRequest getPaymentApi() {
        if (loginApi == null) {
            loginApi = new BaseRequest(CacheManager.getInstance(context));
        }
        return loginApi;
    }

    /**
     * Lazily builds the ApiRequester kept in paymentApi, which login() uses for both login calls.
     */
    private ApiRequester getLoginApi() {
        if (paymentApi == null) {
            paymentApi = new ApiRequester(CacheManager.getInstance(context));
        }
        return paymentApi;
    }

    public void share(final String title, final String content, String wxContent, final String url, String icon,
                      String channel) {
        // The dialog and its listener are built on the first share and reused on later calls.
        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(context,
                    new ShareChooseNewView.ShareChooseListener() {
                        @Override
                        public void onShareChosen(String type) {
                            // On a non-empty chosen type, the current class name, the latest
                            // shareType and the chosen type are recorded in shareConfig for
                            // ShareActionController.
                            shareDialog.dismiss();
                            if (!TextUtils.isEmpty(type)) {
                                ShareActionController.currentClassName = context.getClass()
                                        .getSimpleName();
                                shareConfig.actionId = shareType;
                                shareConfig.actionKey = url;
                                shareConfig.actionParam = type;
                            }
                        }
                    });
        }
        // An empty title falls back to the app name, and empty content falls back to
        // ShareChooseDialog.buildShareText.
        String _title = TextUtils.isEmpty(title) ? context.getResources().getString(
                R.string.app_name) : title;
        String _content = TextUtils.isEmpty(content) ? ShareChooseDialog.buildShareText(context)
                : content;

        shareDialog.setWxCircleContent(wxContent);
        // With a valid channel the data goes to updateShareData with that channel; otherwise the
        // chooser is shown with the same data.
        if (ShareActionController.isValidShareType(channel)) {
            shareDialog.updateShareData(ShareChooseDialog.normalizeUrl(url), icon, _title, _content, channel);
        } else {
            shareDialog.show(ShareChooseDialog.normalizeUrl(url), icon, _title, _content);
        }
    }

    private void onLoginSuccess() {
        // The pending URL is read before it is cleared. A second success therefore passes null.
        onDownloadApp(getPendingUrl());
        setPendingUrl(null);
    }

    public void onDownloadApp(String url) {

    }

    OrderInfoCallback loginCallback = new OrderInfoCallback<OrderInfo>() {

        @Override
        public void onResponse(OrderInfo response) {
            saveLogin(response);
        }

        public void saveLogin(OrderInfo response) {
            // Only a response accepted by isValidUser is saved as the session and triggers
            // onLoginSuccess; errors are ignored.
            if (ResponseChecker.isValidUser(response)) {
                // store login user info
                Logger.logInfo("info", "saveUserLoginInfo---");
                SessionUtils.saveLoginSession(context, response);
                onLoginSuccess();
            }
        }

        @Override
        public void onError(Call request, Exception e) {

        }
    };

    private UrlActionHandler getDownloadHandler() {
        if (downloadHandler == null) {
            downloadHandler = new UrlActionHandler(context);
        }
        return downloadHandler;
    }

    private ContentActionHandler getContentHandler() {
        if (contentHandler == null) {
            contentHandler = new ContentActionHandler(context);
        }
        return contentHandler;
    }

    private void login() {
        String uid = AppPreferences.getUid(context);
        String phone = AppPreferences.getPhone(context);
        String password = AppPreferences.getPassword(context);
        int userType = AppPreferences.getUserType(context);
        // With no uid but both phone and password, login uses phone. An empty uid otherwise stops
        // here; for example, uid "" with an empty password does nothing. A non-empty uid logs in
        // with uid, password and user type.
        if (TextUtils.isEmpty(uid) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            // automatic login
            getLoginApi().loginByPhone(phone, password, loginCallback);
        } else {
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // use uid to login now
            getLoginApi().loginByUid(uid, password, userType, loginCallback);
        }

    }

    public boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains(ACTION_LOGIN)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判定是否为tel
     */
    public static boolean isTelUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Matches any URL that begins with the three letters tel, with or without a following
        // colon.
        if (url.startsWith("tel")) {
            return true;
        } else {
            return false;
        }
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    /**
     * onLoginSuccess also calls this with null to clear the pending URL.
     */
    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }


}
