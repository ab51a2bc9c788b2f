/*
 * Shows the user's schedule for the current month in a WebView and lets the user share it.
 * startLoad sends a request, and pageCallback loads the URL it returns into the WebView. The
 * title-bar share button asks shareLoader for a share URL, and shareCallback passes that URL to
 * share, which opens a ShareDialog. initView creates shareLoader and wires the WebView, so it must
 * run before startLoad or the button.
 */
package com.melleno.android.fragment.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.calendar.util.CalendarUtils;
import com.melleno.android.listener.callback.ShareCallback;
import com.melleno.android.share.ScheduleShareLoader;
import com.melleno.android.share.ShareDialog;
import com.melleno.android.util.AppUtils;
import com.melleno.android.util.DeviceUtils;
import com.melleno.android.util.WebViewUtils;

/**
 * Description : 排班表分享
 */
public class ScheduleShareFragment extends BaseNetFragment {
    ProgressBar progressBar;
    WebView webView;

    /**
     * Built on the first share and reused for later ones.
     */
    ShareDialog shareDialog;
    ScheduleShareLoader shareLoader;

    String shareContent;
    /**
     * Set in initView from the user's name. It is used both as the screen title and as the share
     * dialog's title.
     */
    private String shareTitle;
    String content;

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While shareLoader is null, a tap does nothing.
            if (shareLoader != null) {
                shareLoader.requestShare(shareCallback);
            }
        }
    };
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void shareFinish(String url) {
            share(url);
        }

        @Override
        protected ScheduleShareFragment getThis() {
            return ScheduleShareFragment.this;
        }
    };

    ShareCallback pageCallback = new ShareCallback() {
        @Override
        public void shareFinish(String url) {
            // The request result is a page URL, which is loaded straight into the WebView.
            webView.loadUrl(url);
        }

        @Override
        protected ScheduleShareFragment getThis() {
            return ScheduleShareFragment.this;
        }
    };

    /**
     * Creates the dialog only once, with the schedule share type and copying turned off. It then
     * shares the URL together with the app name, the share text resource and the title.
     */
    private void share(String url) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context, new ShareDialog.ShareDialogListener() {
                @Override
                public int shareType() {
                    return ShareDialog.TYPE_SCHEDULE;
                }

                @Override
                public boolean isCanCopy() {
                    return false;
                }
            });
        }
        String name = AppUtils.getAppName(context);
        String base = context.getResources().getString(R.string.share_schedule_content);
        shareDialog.share(url, name, base, shareTitle);
    }

    private void initWebView() {
        WebViewUtils.initSettings(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar follows page progress and is hidden only at 100. A later page load shows
                // it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.schedule_fragment_share_schedule_layout, container, false);
    }

    public void loadData(boolean isRefresh, String tag) {
        // Always sends false as the refresh flag, whatever isRefresh holds, and uses the tag for
        // both tag arguments.
        sendRequest(5, false, tag, tag, buildParams(), pageCallback);
    }

    public String getUrl() {
        return ApiUrls.SCHEDULE_SHARE;
    }

    public String buildParams() {
        // Covers the month the device clock is in. The value from getCurrentMonth goes to
        // getMonthStart unchanged, which is the same value the statistics screens pass after
        // subtracting 1 from their display month.
        int year = CalendarUtils.getCurrentYear();
        int month = CalendarUtils.getCurrentMonth();
        String userId = DeviceUtils.getUserId(context);
        String start = CalendarUtils.getMonthStart(year, month);
        String end = CalendarUtils.getMonthEnd(year, month);
        return getParamsBuilder().scheduleShareParams(userId, start, end);
    }

    @Override
    public void initView() {
        shareLoader = new ScheduleShareLoader(context);

        String userName = DeviceUtils.getUserName(context);
        shareTitle = userName + " 的排班表";
        setTitle(shareTitle, true);
        setRightButton("分享", shareClickListener);

        progressBar = findView(R.id.bar_progress_bar);
        webView = findView(R.id.schedule_share_web_view);
        initWebView();
    }

    @Override
    public void startLoad() {
        loadData(false, getUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There is no null check, so this relies on initView having created shareLoader.
        shareLoader.release();
    }

}
