/*
 * Shows a web page in a WebView with a smaller version of the web bridge. Custom URLs go to a
 * WebActionHandler whose callbacks close, reload or redirect the page, while the login and go-main
 * actions reload the start page. initViews reads the extras, builds the signed URL, wires the
 * toolbar and clients, and creates the bridge. initData then starts the first load, so it must run
 * after initViews. Tel links are dialed directly with no permission request.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melleno.android.R;
import com.melleno.android.account.WebActionHandler;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.utils.PhoneUtils;
import com.melleno.android.utils.UrlUtils;
import com.melleno.android.utils.WebViewUtils;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 模拟考试
 */
public class WebExamActivity extends BaseNewSwipeActivity {

    private String url, originUrl;
    private WebView webView;

    private WebActionHandler jsBridge;

    private BaseToolbarLinearLayout toolbarLayout;
    private boolean showTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_exam);
        // Records the tab_exam_bd analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "tab_exam_bd");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // webView is assigned in initViews, so these lifecycle methods need it to have run first.
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();

        if(jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

        // The static flag is shared by every web screen; the first one resumed clears it and
        // reloads its start page with freshly signed parameters.
        if(WebActionHandler.shouldReturnHome) {
            WebActionHandler.shouldReturnHome = false;
            url = buildUrl(originUrl);
            webView.loadUrl(url);
        }
    }

    private String buildUrl(String url) {
        return buildUrl(url, getSettings().signedCommonParams());
    }

    @Override
    public void initViews() {
        if(getIntent() != null) {
            originUrl = getIntent().getStringExtra("url");
            // Unlike the common web screen, the top bar is hidden unless showTopBar is passed as
            // true.
            showTopBar = getIntent().getBooleanExtra("showTopBar", false);
        }

        url = buildUrl(originUrl);

        toolbarLayout = findView(R.id.activity_web_exam_rootView);
        if (showTopBar) {
            setupToolbar();
        } else {
            toolbarLayout.removeToolbar();
        }

        webView = findView(R.id.activity_web_common_webview);
        WebViewUtils.setupWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewUtils.BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both action URLs rebuild the start page with current signed parameters instead
                // of going to the bridge.
                if (url.startsWith("action://login") || url.startsWith("action://goMain")) {
                    WebExamActivity.this.url = buildUrl(WebExamActivity.this.originUrl);
                    webView.loadUrl(WebExamActivity.this.url);
                    return true;
                } else if (jsBridge.handleUrl(url)) {
                    if (WebActionHandler.isTelUrl(url)) {
                        String phone = UrlUtils.extractTelNumber(url);

                        // Dials through PhoneUtils directly, with no permission request.
                        PhoneUtils.dialPhone(activity, phone);
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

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
                WebExamActivity.this.url = url;
                webView.loadUrl(WebExamActivity.this.url);
            }

            @Override
            public void onDownloadApp(String url) {
                super.onDownloadApp(url);
                // An empty url falls back to the start page; either way buildUrl signs it.
                if (TextUtils.isEmpty(url)) {
                    WebExamActivity.this.url = buildUrl(WebExamActivity.this.originUrl);
                } else {
                    WebExamActivity.this.url = buildUrl(url);
                }
                webView.loadUrl(WebExamActivity.this.url);
            }
        };


    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean shouldAttachFragment() {
        return false;
    }

    @Override
    public void initData() {
        // The first load happens here, after initViews has set url, the clients and the bridge.
        webView.loadUrl(url);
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
        Toolbar mToolbar = findView(R.id.toolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_btn_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrExit();
            }
        });
    }
}
