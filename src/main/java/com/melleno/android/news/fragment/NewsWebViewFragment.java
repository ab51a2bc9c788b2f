/*
 * Shows one special channel as a web page inside the news pager. onCreate reads the channel passed
 * as the "cate" argument and keeps its name2 as the key. initData turns that key and the API's
 * default parameters into a URL and loads it. URLs the page navigates to go first to a
 * WebActionHandler, which can close the activity, reload, open another URL or rebuild the URL from
 * a new key.
 */
package com.melleno.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melleno.android.R;
import com.melleno.android.account.WebActionHandler;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.utils.PhoneUtils;
import com.melleno.android.utils.UrlUtils;
import com.melleno.android.utils.WebViewUtils;
import com.melleno.android.view.DragScrollContainer;

public class NewsWebViewFragment extends BaseNetFragment {
    /**
     * code2 value that marks a channel as special; NewsMainFragment uses it both to create that
     * channel and to choose this page type for it.
     */
    public static final String EXTRA_SPECIAL_KEY = "specialKey";
    private WebView webView;
    private String currentUrl;

    /**
     * 专题页key
     */
    private String initialKey;

    private CategorySubBean channel;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    /**
     * Forwards pause and resume to the WebView, so its processing stops while the fragment is not
     * resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
        if (webPageHandler != null) {
            webPageHandler.release();
            webPageHandler = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set, as the news pager does; without a bundle this line throws.
        channel = arguments.getParcelable("cate");
        if (channel != null) {
            initialKey = channel.name2;
        }
    }

    @Override
    public void initViews() {
        webView = findView(R.id.fragment_web_common_webView);
        WebViewUtils.setupWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // The client reads webPageHandler when a URL loads, so the handler can be assigned just
        // below. URLs the handler accepts are consumed, and those isTelUrl accepts also start the
        // dialer with the extracted number; the rest fall through to the base client.
        webView.setWebViewClient(new WebViewUtils.BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webPageHandler.handleUrl(url)) {
                    if (WebActionHandler.isTelUrl(url)) {
                        String tel = UrlUtils.extractTel(url);
                        PhoneUtils.dialPhone(activity, tel);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webPageHandler = new WebActionHandler(activity) {
            @Override
            public void onClose() {
                super.onClose();
                // Closing the page finishes the whole host activity, not just this tab.
                activity.finish();
            }

            @Override
            public void onWeixinPayCallback() {
                super.onWeixinPayCallback();
                webView.reload();
            }

            @Override
            public void onOpenUrl(String url) {
                super.onOpenUrl(url);
                currentUrl = url;
                webView.loadUrl(currentUrl);
            }

            @Override
            public void onDownloadApp(String key) {
                super.onDownloadApp(key);
                // An empty key falls back to the channel's initial key, and nothing loads if the
                // resulting URL is empty.
                if (TextUtils.isEmpty(key)) {
                    currentUrl = resolveUrl(initialKey);
                } else {
                    currentUrl = resolveUrl(key);
                }
                if (!TextUtils.isEmpty(currentUrl)) {
                    webView.loadUrl(currentUrl);
                }
            }
        };
    }

    /**
     * Builds the page URL from key plus the API's default parameters.
     */
    private String resolveUrl(String key) {
        return buildUrl(key, getApiService().defaultParams());
    }


    @Override
    public void initData() {
        // A channel without a key leaves the WebView blank.
        if (!TextUtils.isEmpty(initialKey)) {
            currentUrl = resolveUrl(initialKey);
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Lets the news pager ask whether the page can still scroll upward.
     */
    public boolean canScrollUp() {
        return DragScrollContainer.canScrollUp(webView);
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String requestUrl) {

    }

    public void reloadPage() {
    }

    public void releaseHandler() {
    }

    private WebActionHandler webPageHandler;
}
