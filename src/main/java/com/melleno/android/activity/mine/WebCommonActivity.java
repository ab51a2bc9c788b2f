/*
 * Hosts a web page in a WebView and connects it to native screens. The page's custom URLs go to a
 * WebActionHandler, whose callbacks close, reload or redirect the page, open the QR scanner, the
 * blood-pressure screen or another instance of this activity, or request CALL_PHONE before placing
 * a call. Those screens report back through onActivityResult. File picks go to the WebView's
 * pending ValueCallback, and other results go to a JavaScript function whose name is kept in
 * qrCallbackName. initViews reads the extras, builds the signed URL, wires the toolbar, bridge and
 * clients, and starts the first load, and the lifecycle methods rely on webView being set by then.
 * When opened with isFromNews, the screen also gets a share button and fetches the current news
 * item's comments, broadcasting a list refresh on success.
 */
package com.melleno.android.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.WebActionHandler;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.CacheManager;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.permission.PermissionRequester;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.share.ShareActionController;
import com.melleno.android.share.ShareChooseDialog;
import com.melleno.android.share.ShareChooseNewView;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.BleBloodPressureManager;
import com.melleno.android.utils.PhoneUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.UrlUtils;
import com.melleno.android.utils.WebViewUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;

import okhttp3.Call;

public class WebCommonActivity extends BaseNewSwipeActivity {
    /**
     * Request codes for startActivityForResult and the navigator helpers; onActivityResult
     * dispatches on them, so each must stay distinct.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_MULTI_FILE_CHOOSER = 2;

    public static final int REQUEST_QR_SCAN = 3;
    public static final int REQUEST_MULTI_SELECT = 4;
    public static final int REQUEST_REFRESH = 5;

    /**
     * Closes one quoted JS argument and opens the next: joining a and b gives a','b, which
     * callJsMethod wraps into name('a','b').
     */
    private static final String JS_PARAM_SEPARATOR = "','";

    private TextView titleView;
    /**
     * url is the page currently loaded, either signed by buildUrl or set as given by onOpenUrl;
     * originUrl is the raw extra, kept so the start page can be rebuilt with fresh parameters.
     */
    private String url, originUrl;
    private String title;
    /**
     * Pending WebView upload callbacks; each is set just before its chooser starts and cleared
     * once answered in onActivityResult.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> multiFileCallback;

    private WebActionHandler jsBridge;

    /**
     * Name of the page's JS function that receives a native result. The QR, bluetooth and
     * top-right callbacks all overwrite it, so whichever request came last gets the next result.
     */
    private String qrCallbackName;
    private BaseToolbarLinearLayout toolbarLayout;
    private boolean fromNews;
    private ShareActionController shareController;
    private ShareChooseDialog shareDialog;
    private boolean showTopBar = true;
    private ProgressBar progressBar;
    private WebView webView;
    private String headRightText;
    public static final String HEAD_RIGHT_TEXT_KEY = "headRightText";

    /**
     * Number taken from the last tel URL, held until the CALL_PHONE request finishes and callPhone
     * uses it.
     */
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView, the share controller, any permission loading indicator and the
        // bridge, then drops the bridge reference.
        super.onDestroy();
        webView.destroy();
        releaseShare();
        PermissionRequester.dismissLoading();
        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

        // shouldReturnHome is static on WebActionHandler and shared by every web screen; the first
        // one resumed clears it and reloads its start page rebuilt with current signed parameters.
        if (WebActionHandler.shouldReturnHome) {
            WebActionHandler.shouldReturnHome = false;
            url = buildUrl(originUrl);
            webView.loadUrl(url);
        }
    }

    /**
     * Appends the settings' signed common parameters through the inherited two-argument buildUrl;
     * each call signs them anew.
     */
    private String buildUrl(String url) {
        return buildUrl(url, getSettings().signedCommonParams());
    }

    @Override
    public void initViews() {
        // Missing extras leave title and headRightText null, fromNews false and showTopBar true.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            originUrl = getIntent().getStringExtra("url");
            fromNews = getIntent().getBooleanExtra("isFromNews", false);
            showTopBar = getIntent().getBooleanExtra("showTopBar", true);
            headRightText = getIntent().getStringExtra(HEAD_RIGHT_TEXT_KEY);
        }

        Logger.logInfo("urlOrigin: " + originUrl);
        url = buildUrl(originUrl);
        // An empty title lets onReceivedTitle fill the toolbar from the page later.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        Logger.logInfo("url: " + url);

        // The bridge exists before the WebViewClient that calls jsBridge.handleUrl is installed
        // and before the first loadUrl, so it is non-null whenever a URL is intercepted.
        jsBridge = new WebActionHandler(activity) {
            @Override
            public void onClose() {
                super.onClose();
                finish();
            }

            @Override
            public void onWeixinPayCallback() {
                super.onWeixinPayCallback();
                webView.reload();
            }

            @Override
            public void onOpenUrl(String url) {
                super.onOpenUrl(url);
                // The given url is loaded as is, without buildUrl signing.
                WebCommonActivity.this.url = url;
                webView.loadUrl(WebCommonActivity.this.url);
            }

            @Override
            public void onDownloadApp(String url) {
                super.onDownloadApp(url);
                // An empty url falls back to the start page; either way the result is signed by
                // buildUrl.
                if (TextUtils.isEmpty(url)) {
                    WebCommonActivity.this.url = buildUrl(WebCommonActivity.this.originUrl);
                } else {
                    WebCommonActivity.this.url = buildUrl(url);
                }
                webView.loadUrl(WebCommonActivity.this.url);
            }

            @Override
            public void onQrScan(String qrCallback) {
                super.onQrScan(qrCallback);

                // The name is stored before the permission check so both the direct path and the
                // later grant path can reply to it.
                qrCallbackName = qrCallback;

                if (PermissionChecker.lacksPermissions(activity, PermissionChecker.CAMERA)) {
                    requestCameraPermission();
                } else {
                    openQrScanner();
                }
            }

            @Override
            public void onBluetooth(String callback) {
                super.onBluetooth(callback);
                qrCallbackName = callback;
                // The readings come back under REQUEST_MULTI_SELECT and are passed to the stored
                // function.
                ActivityNavigator.openBloodPressureForResult(activity, REQUEST_MULTI_SELECT);
            }

            @Override
            public void onTopRightButton(String rightText, String headRightText, final String headRightRedirectUrl, String headUrl) {
                super.onTopRightButton(rightText, headRightText, headRightRedirectUrl, headUrl);
                // rightText is kept as the JS function to call once the child screen, opened for
                // REQUEST_REFRESH, finishes with RESULT_OK.
                qrCallbackName = rightText;
                ActivityNavigator.openWebCommonForResult(activity, headUrl, headRightRedirectUrl, headRightText, REQUEST_REFRESH);
            }
        };
        toolbarLayout = findView(R.id.activity_web_common_rootView);
        if (showTopBar) {
            setupToolbar();
            // With no headRightText the right button just closes; with one, it closes with
            // RESULT_OK, which a parent waiting on REQUEST_REFRESH turns into a JS call.
            if(TextUtils.isEmpty(headRightText)) {
                setRightIcon(R.mipmap.ic_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                setRightText(headRightText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        } else {
            // Without the top bar titleView stays null, so onReceivedTitle never sets a title.
            toolbarLayout.removeToolbar();
        }

        progressBar = findView(R.id.activity_web_common_pbar);

        webView = findView(R.id.activity_web_common_webview);
        WebViewUtils.setupWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Above 96 the bar is hidden: 97 or 100 hides it, while 50 shows it at 50.
                if (newProgress > 96) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // Forwards a single-file request to openFileChooser; the pick returns under
            // REQUEST_FILE_CHOOSER.
            public void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                WebCommonActivity.this.openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this activity will answer filePathCallback,
                // which onActivityResult does under REQUEST_MULTI_FILE_CHOOSER.
                openMultiFileChooser(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);

                Logger.logInfo("onReceivedTitle: " + receivedTitle);

                if (titleView != null) {
                    // Only an empty title is replaced, so once a non-empty page title is shown,
                    // later pages keep it.
                    if (TextUtils.isEmpty(title)) {
                        title = receivedTitle;
                        titleView.setText(title);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewUtils.BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs the bridge handles are not loaded by the WebView; tel URLs also store the
                // number and ask for CALL_PHONE, whose grant leads to callPhone.
                if (jsBridge.handleUrl(url)) {
                    if (WebActionHandler.isTelUrl(url)) {
                        phoneNumber = UrlUtils.extractTelNumber(url);
                        callPermissionRequest();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);

        // Has effect only when the screen was opened with isFromNews.
        setupShareButton();
    }

    private void openQrScanner() {
        ActivityNavigator.openCaptureForResult(activity, REQUEST_QR_SCAN, 0);
    }

    private void requestCameraPermission() {
        PermissionRequester.requestPermissions(this, null, PermissionChecker.CAMERA, cameraPermissionListener);
        // A loading indicator with the camera permission text accompanies the request; onDestroy
        // dismisses it through PermissionRequester.dismissLoading.
        PermissionRequester.showLoading(getResources().getString(R.string.camera_permission));
    }

    /**
     * Every outcome except a grant shows the camera permission message; a quick denial also opens
     * the app settings so the permission can be granted there.
     */
    PermissionRequester.PermissionCallback cameraPermissionListener = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            openQrScanner();
        }

        @Override
        public void onDenied() {
            ToastUtils.showToastResource(activity, R.string.camera_permission);
        }

        @Override
        public void onDeniedQuickly() {
            ToastUtils.showToastResource(activity, R.string.camera_permission);
            PermissionChecker.openAppSettings(activity);
        }

        @Override
        public void onRationaleNeeded() {
            ToastUtils.showToastResource(activity, R.string.camera_permission);
        }
    };

    private void callPermissionRequest() {
        PermissionRequester.requestPermissions(this, null, PermissionChecker.CALL_PHONE, callPermissionListener);
    }

    /**
     * Only a grant places the call; a quick denial opens app settings, and the other outcomes do
     * nothing.
     */
    PermissionRequester.PermissionCallback callPermissionListener = new PermissionRequester.PermissionCallback() {
        @Override
        public void onGranted() {
            callPhone();

        }

        @Override
        public void onDenied() {

        }

        @Override
        public void onDeniedQuickly() {
            PermissionChecker.openAppSettings(activity);
        }

        @Override
        public void onRationaleNeeded() {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionsManager so actions waiting on these permissions are
        // notified.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    private void callPhone() {
        // ACTION_CALL needs CALL_PHONE when the intent starts, so the permission is checked again
        // here; without it the method returns silently.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            PhoneUtils.dialPhone(this, phoneNumber);
        }

    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean shouldAttachFragment() {
        return false;
    }

    /**
     * Remembers the callback and opens a system chooser for any openable content type.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        fileCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
    }

    /**
     * Uses the same content query as openFileChooser, wrapped in an explicit ACTION_CHOOSER; only
     * intent.getData() is read on return, so at most one Uri is passed back.
     */
    private void openMultiFileChooser(ValueCallback<Uri[]> filePathCallback) {
        multiFileCallback = filePathCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, i);

        chooser.putExtra(Intent.EXTRA_TITLE,"Image Chooser");

        startActivityForResult(chooser, REQUEST_MULTI_FILE_CHOOSER);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileCallback == null) return;

            // A cancelled pick or a missing intent passes null, which still answers the WebView
            // before the callback is cleared.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == REQUEST_MULTI_FILE_CHOOSER) {
            if (multiFileCallback == null) return;

            // A cancelled or empty pick answers with an empty array rather than null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                multiFileCallback.onReceiveValue(new Uri[]{
                        result
                });
            } else {
                multiFileCallback.onReceiveValue(new Uri[]{
                });
            }
            multiFileCallback = null;
        } else if (requestCode == REQUEST_QR_SCAN) {
            // The scan text is read from the result extra whatever the resultCode; empty text
            // leaves the page uncalled.
            if (intent != null) {
                String result = intent.getStringExtra("result");

                Logger.logInfo("qrString: " + result + "----> qrCallbackName: " + qrCallbackName);

                if (!TextUtils.isEmpty(result)) {
                    // escape so the scanned text stays inside the JS string literal
                    callJsMethod(escapeJsString(result));
                }
            }
        } else if (requestCode == REQUEST_MULTI_SELECT) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String[] datas = intent.getStringArrayExtra("resultDatas");
                    String image = intent.getStringExtra("resultImages");

                    Logger.logInfo("datas: " + datas + "----> qrCallbackName: " + qrCallbackName + "---iamge: " + image);

                    // The array must hold exactly RESULT_DATA_COUNT entries, of which the first
                    // three are used. For example, 120, 80, 70 and image img give val
                    // 120','80','70','img, which produces name('120','80','70','img').
                    if (datas != null && datas.length == BleBloodPressureManager.RESULT_DATA_COUNT) {
                        String val = escapeJsString(datas[0]) + JS_PARAM_SEPARATOR + escapeJsString(datas[1])
                                + JS_PARAM_SEPARATOR + escapeJsString(datas[2]);

                        if (!TextUtils.isEmpty(image)) {
                            val += JS_PARAM_SEPARATOR + escapeJsString(image);
                        }

                        Logger.logInfo("val: " + val);

                        callJsMethod(val);
                    }
                }
            }
        } else if(requestCode == REQUEST_REFRESH) {
            if(resultCode == RESULT_OK) {
                if(intent != null) {
                    // The child screen's OK result calls the stored function with one empty
                    // string, as name('').
                    callJsMethod("");
                }
            }
        }
    }

    /**
     * Backslashes are escaped first so that backslashes added by later replacements are not
     * doubled. Quotes, line breaks and the Unicode line and paragraph separators are escaped so
     * the text stays inside one JS string, e.g. it's becomes it\'s. A null becomes the letters
     * null, which ends up quoted as 'null'.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void callJsMethod(String val) {
        // val sits between single quotes, so callers pass escaped text; the function name is
        // inserted unchanged.
        String loadJSMethod = "javascript:" + qrCallbackName + "(" + "'" + val + "');";

        Logger.logInfo("loadJSMethod: " + loadJSMethod);

        webView.loadUrl(loadJSMethod);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and leaves the screen only from the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
        } else {
            onBackPressed();
        }
    }

    private void setupToolbar() {
        // Assigns titleView, which onReceivedTitle needs to show page titles.
        titleView = findView(R.id.toolbar_title);
        titleView.setText(title);

        Toolbar mToolbar = findView(R.id.toolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_btn_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrExit();
            }
        });
    }

    private void setupShareButton() {
        if (fromNews) {
            setRightIcon(R.mipmap.ic_info_share_select, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });

            loadShareInfo();
        }
    }

    public void showShareDialog() {
        // Shows the current news item's link, first image and album name; without one it uses
        // normalizeUrl(null), no image and the app name.
        NewsItem newsItem = AppGlobals.currentNewsItem;

        // The controller and dialog are created on first use and reused on later taps.
        if (shareController == null) {
            shareController = new ShareActionController(activity);
        }

        if (shareDialog == null) {
            shareDialog = new ShareChooseDialog(activity, new ShareChooseNewView.ShareChooseListener() {
                @Override
                public void onShareChosen(String url) {
                    shareDialog.dismiss();

                    // fillShareInfo uses shareController, which was created before this dialog.
                    fillShareInfo(url);
                }
            });
        }
        String url = ShareChooseDialog.normalizeUrl(null);
        if (newsItem != null) {
            url = newsItem.linkUrl;
        }
        shareDialog.show(url, getShareImageUrl(), getShareTitle(), "");
    }

    private void fillShareInfo(String url) {
        // 分享链接不能为空
        if (TextUtils.isEmpty(url)) {
            return;
        }

        NewsItem newsItem = AppGlobals.currentNewsItem;
        if (newsItem != null) {
            // currentClassName is static, so it records this screen's class name for every
            // ShareActionController.
            ShareActionController.currentClassName = getContext().getClass().getSimpleName();
            String shareDesc = "";

            shareController.actionId = shareDesc;
            shareController.actionKey = newsItem.newsId;
            shareController.actionParam = url;
        }
    }

    private String getShareImageUrl() {
        NewsItem newsItem = AppGlobals.currentNewsItem;
        if (newsItem != null && ListUtil.isNotEmpty(newsItem.images)) {
            return newsItem.images.get(0).imageUrl;
        }

        return null;
    }

    private String getShareTitle() {
        NewsItem newsItem = AppGlobals.currentNewsItem;
        if (newsItem != null && !TextUtils.isEmpty(newsItem.albumName)) {
            return newsItem.albumName;
        }
        return getAppName();
    }

    private String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    /**
     * The share controller is only unregistered when fromNews is set, the same flag that sets up
     * the share button.
     */
    private void releaseShare() {
        if (fromNews) {
            if (shareController != null) {
                shareController.unregister();
                shareController = null;
            }
        }
    }

    // 当页面评论增加后，通知列表刷新
    private void notifyInfoRefresh() {
        // Each call adds one to the cached item's comment count before the refresh broadcast.
        if (AppGlobals.currentNewsItem != null) {
            AppGlobals.currentNewsItem.commentCount++;
        }

        Intent intent = new Intent("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.sendBroadcast(this, intent);
    }

    /**
     * Requests the comments URL for the current news id through CacheManager; without a current
     * item no request is made.
     */
    private void loadShareInfo() {
        if (AppGlobals.currentNewsItem != null) {
            String newsId = AppGlobals.currentNewsItem.newsId;

            String url = CacheManager.getInstance(activity).buildUrl(ApiUrls.newCommentsUrl,
                    CacheManager.getInstance(activity).getParamBuilder().newIdParams(newsId));
            CacheManager.getInstance(activity).requestNormal(3, false, url, url, infoListCallback);
        }
    }

    BaseResponseCallback infoListCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            onInfoLoaded((BaseResponse) response);
        }

        public void onInfoLoaded(BaseResponse baseResponse) {
            // Only a successful response triggers notifyInfoRefresh; errors are ignored.
            if (ResponseChecker.isSuccess(baseResponse)) {
                notifyInfoRefresh();
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };
}
