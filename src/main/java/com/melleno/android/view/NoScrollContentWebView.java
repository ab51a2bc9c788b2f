/*
 * Loads HTML strings or URLs and sends link taps, image taps, page progress and close requests to
 * listeners set by the host. UrlInterceptClient decides for each URL whether it goes to the click
 * listener, to a WebActionHandler built on first use, or is dropped. The handler's callbacks then
 * reload the page, load new URLs or pass close requests back through this view. JavaScript helpers
 * change image sources, text size and colour by calling page functions, and they escape string
 * arguments first. release and destroyActionHandler are separate teardown steps that the owner
 * calls.
 */
package com.melleno.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.melleno.android.account.WebActionHandler;
import com.melleno.android.data.CacheManager;
import com.melleno.android.listener.ValueCallback2;
import com.melleno.android.listener.ViewListener;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.PhoneUtils;
import com.melleno.android.utils.UrlUtils;
import com.melleno.android.utils.WebViewUtils;

public class NoScrollContentWebView extends WebView {
    private String html;
    private ViewListener clickListener;
    private ValueCallback2 loadListener;
    private int pageType;
    private WebActionHandler actionHandler;

    public NoScrollContentWebView(Context context) {
        this(context, null);
    }

    public NoScrollContentWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollContentWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();

    }

    private void initWebView() {
        WebViewUtils.initSettings(this);
        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new UrlInterceptClient());
    }

    /**
     * The handler is built the first time a URL reaches it and is kept until destroyActionHandler.
     * Each override calls super first and then acts on this WebView.
     */
    private WebActionHandler getActionHandler() {
        if (actionHandler == null) {
            actionHandler = new WebActionHandler(getContext()) {
                @Override
                public void onClose() {
                    super.onClose();
                    if (clickListener != null) {
                        clickListener.onCloseRequested();
                    }
                }

                @Override
                public void onWeixinPayCallback() {
                    super.onWeixinPayCallback();
                    reload();
                }

                @Override
                public void onOpenUrl(String url) {
                    super.onOpenUrl(url);
                    loadUrl(url);
                }

                @Override
                public void onDownloadApp(String url) {
                    super.onDownloadApp(url);
                    String cur = getUrl();
                    // An empty target falls back to the page now shown. Either way the URL is
                    // rebuilt with the signed common parameters before it loads.
                    if (TextUtils.isEmpty(url)) {
                        cur = resolveUrl(cur);
                    } else {
                        cur = resolveUrl(url);
                    }
                    loadUrl(cur);
                }
            };
        }
        return actionHandler;
    }

    private String resolveUrl(String url) {
        // Null or empty input is returned unchanged, so no parameters are added to an empty URL.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return CacheManager.getInstance(getContext()).buildUrl(url, CacheManager.getInstance(getContext()).getParamBuilder().signedCommonParams());
    }

    public void setIOnClickView(ViewListener ionClickView) {
        clickListener = ionClickView;
    }

    public void setILoadPageFinished(ValueCallback2 loadPageFinished) {
        loadListener = loadPageFinished;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calling invalidate before each measure forces a redraw on every layout pass.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * Drops the stored HTML so that isHtmlEmpty becomes true, then stops any load and pauses the
     * WebView without destroying it. A later loadHtml resumes it.
     */
    public void release() {
        html = null;
        stopLoading();
        onPause();
    }

    public void destroyActionHandler() {
        if (actionHandler != null) {
            actionHandler.release();
            actionHandler = null;
        }
    }

    /**
     * Focus changes are ignored here and requestFocus below always refuses, so the view never
     * takes focus through these paths.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {

    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    public void setType(int type) {
        this.pageType = type;
    }

    public void loadHtml(String html) {
        // Null or empty input becomes an empty string, so a blank page loads and isHtmlEmpty stays
        // true.
        if (TextUtils.isEmpty(html)) {
            html = "";
        }
        this.html = html;
        try {
            // onResume undoes a pause left by release before the new content loads. Relative
            // resources in the HTML resolve against the sdcard file base URL. Any exception is
            // only printed.
            onResume();
            loadDataWithBaseURL("file:///sdcard/", html, "text/html", "UTF-8", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeImageSrc2(String imgId, String url) {
        // Both arguments are escaped, so quotes or line breaks in them cannot end the JavaScript
        // string literal early.
        loadUrl("javascript:changeImageSrc('" + escapeJsString(imgId) + "','" + escapeJsString(url) + "')");
    }

    private static String escapeJsString(String value) {
        // A null value becomes the text null, which the page then receives inside quotes.
        if (value == null) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c < 0x20 || c == '<' || c == '>'
                    || c == '%' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void changeTextSize2(int fontSize) {
        // The int is sent as a quoted CSS size, so 16 becomes '16px'. A number needs no escaping.
        loadUrl("javascript:changeTextSize('" + fontSize + "px');");
    }

    public void changeTextColor2(String colorValues) {
        loadUrl("javascript:changeTextColor('" + escapeJsString(colorValues) + "');");
    }

    public boolean isHtmlEmpty() {
        return TextUtils.isEmpty(html);
    }

    public void notifyImageCached(String url, String cachePath) {
        if (clickListener != null)
            clickListener.onImageCached(url, cachePath);
    }

    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each progress value from 0 to 100 is passed to the load listener.
            if (loadListener != null) {
                loadListener.onCallback(newProgress);
            }
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Alerts appear as a long toast and are confirmed at once, so page scripts never wait
            // on a dialog.
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            result.confirm();
            return true;
        }

    }

    class UrlInterceptClient extends WebViewUtils.BaseWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logError("msg", "url:" + url);
            // For page type 3, every URL goes to the link listener. Without a listener, the base
            // client decides.
            if (pageType == 3) {
                if (clickListener != null) {
                    clickListener.onLinkClick(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            // For other types, an image-open URL passes the text after its prefix to the image
            // listener as the id. A URL containing the app host goes to the link listener.
            // Anything else goes to the action handler, which may also dial a tel URL. All of
            // these return true, so the WebView itself never navigates for them, even when no
            // listener is set or the handler declines.
            if (url.contains("http://openimage/?")) {
                String id = url.replace("http://openimage/?", "");
                Logger.logError("mg", "id:" + id);
                if (clickListener != null) {
                    clickListener.onImageClick(NoScrollContentWebView.this, id);
                }
            } else if (url.contains("apphost.example")) {
                if (clickListener != null) {
                    clickListener.onLinkClick(url);
                }
            } else if (getActionHandler().handleUrl(url)) {
                if (getActionHandler().isTelUrl(url)) {
                    String tel = UrlUtils.extractPhoneNumber(url);
                    PhoneUtils.dialPhone(getContext(), tel);
                }
            }
            return true;
        }
    }

}
