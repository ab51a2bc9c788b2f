/*
 * Shows the points task page in a WebView and keeps it current each time the screen comes back.
 * initViews reads the task anchor from the intent, wires the title button and builds a
 * WebActionHandler that page links are routed through, and initData loads the signed task URL
 * once. After that, onResume either skips, loads the task URL afresh after a login, or reloads.
 * The choice comes from goLoginPending and skipNextResume, which the button and the link handler
 * set before leaving the page.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melleno.android.R;
import com.melleno.android.account.WebActionHandler;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.data.CacheManager;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.WebViewUtils;

/**
 * 积分中心
 */
public class WebIntegralActivity extends BaseNewSwipeActivity {

    /**
     * 任务页
     */
    private WebView webView;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    private WebActionHandler bridge;
    /**
     * Cleared at the end of the first onResume, so the first resume does not reload the page that
     * initData has just loaded.
     */
    private boolean firstResume = true;
    /**
     * Set when the user is sent to log in, from the title button or from a login link in the page.
     * The next onResume then rebuilds the task URL, signing the common parameters again, instead
     * of reloading.
     */
    private boolean goLoginPending = false;
    /**
     * 特殊情况下，跳过onResume的刷新
     */
    private boolean skipNextResume = false;

    /**
     * Anchor appended to the task URL, such as DAILY_TASKS_TAG; an empty string when the intent
     * gives none.
     */
    private String taskTag;
    /**
     * 任务锚点--每日签到
     */
    public static final String DAILY_TASKS_TAG = "#daily_tasks";
    /**
     * 任务锚点--新手任务
     */
    public static final String NEW_USER_TASKS_TAG = "#newUser_tasks";
    /**
     * 任务锚点--其他任务
     */
    public static final String OTHER_TASKS_TAG = "#other_tasks";
    /**
     * Intent extra key that initViews reads to get the task anchor.
     */
    public static final String EXTRA_TASK_TAG = "tag_task";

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
        super.onDestroy();
        webView.destroy();
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        Logger.logInfo("info", "onResume--------------");
        // skipNextResume is checked and cleared first. If both flags are set, goLoginPending is
        // kept for the following resume.
        if (webView != null && !firstResume) {
            if (skipNextResume) {
                skipNextResume = false;
                return;
            }
            if (goLoginPending) {
                Logger.logInfo("info", "onResume------isGoLogin--------true");
                goLoginPending = false;
                webView.loadUrl(buildTaskUrl());
            } else {
                Logger.logInfo("info", "onResume------isGoLogin--------false");
                webView.reload();
            }
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * Example: with taskTag "#daily_tasks" the result is the signed points URL followed by
     * "#daily_tasks"; with an empty tag nothing is appended.
     */
    private String buildTaskUrl() {
        return CacheManager.getInstance(activity).buildUrl(ApiUrls.integralUrl,
                CacheManager.getInstance(activity).getParamBuilder().signedCommonParams()) + taskTag;
    }

    private String buildRecordUrl() {
        return CacheManager.getInstance(activity).buildUrl(ApiUrls.integralDetailUrl,
                CacheManager.getInstance(activity).getParamBuilder().signedCommonParams());
    }

    /**
     * Signs a URL that came from the page with the common parameters through the base class
     * helpers; onDownloadApp uses it.
     */
    private String resolveUrl(String url) {
        return buildUrl(url, getSettings().signedCommonParams());
    }

    private void initRightButton() {
        setRightText("积分明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ToastUtils.needLogin(activity)) {
                    goLoginPending = true;
                    // Opens login for a result with request code 115; goLoginPending makes the
                    // return load the task page afresh.
                    ActivityNavigator.openLoginForResult(activity, 115);
                } else {
                    // Coming back from the record page, the next resume does not reload the task
                    // page.
                    skipNextResume = true;
                    ActivityNavigator.openWebCommon(activity, "积分明细", buildRecordUrl());
                }
            }
        });
    }


    @Override
    public void initViews() {
        if (getIntent() != null) {
            taskTag = getIntent().getStringExtra(EXTRA_TASK_TAG);
        }
        // An empty string is needed because buildTaskUrl concatenates taskTag, and a null would
        // append the text "null".
        if (TextUtils.isEmpty(taskTag)) {
            taskTag = "";
        }
        setToolbarTitle("每日签到", true);

        initRightButton();
        progressBar = findView(R.id.activity_web_common_pbar);
        webView = findView(R.id.activity_web_common_webview);
        WebViewUtils.initWebView(webView);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewUtils.BaseWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links the handler accepts are consumed here, and a login link also sets
                // goLoginPending. bridge is read when a page loads, so it only has to be assigned
                // by then.
                if (bridge.handleUrl(url)) {
                    if (bridge.isLoginUrl(url)) {
                        goLoginPending = true;
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Handler callbacks act on this screen: close finishes the activity, a payment callback
        // reloads, and an open-url request loads in the same WebView.
        bridge = new WebActionHandler(activity) {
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
                webView.loadUrl(url);
            }

            @Override
            public void onDownloadApp(String url) {
                super.onDownloadApp(url);
                // An empty URL reloads the current page; any other URL is signed with the common
                // parameters before it loads.
                if (TextUtils.isEmpty(url)) {
                    webView.reload();
                } else {
                    webView.loadUrl(resolveUrl(url));
                }
            }
        };


    }

    @Override
    public void initData() {
        String url = buildTaskUrl();
        webView.loadUrl(url);
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean shouldAttachFragment() {
        return false;
    }
}
