/*
 * A WebView with a see-through background whose link loads are first offered to a
 * WebActionHandler. All setup runs in onFinishInflate, so it happens only when the view is
 * inflated from XML. The handler's callbacks act on the view: close notifies the registered
 * WebEventListener, the pay callback reloads, open-url loads in place, and download either reloads
 * or loads a URL with signed parameters. release frees the handler and destroys the WebView.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melleno.android.account.WebActionHandler;
import com.melleno.android.data.CacheManager;
import com.melleno.android.utils.WebViewUtils;

public class TransparentWebView extends WebView {
    private WebActionHandler loader;
    private WebEventListener listener;

    public TransparentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        WebViewUtils.initSettings(this);

        setWebChromeClient(new WebChromeClient() {
        });

        setWebViewClient(new WebViewUtils.BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The loader field is read when a URL is loaded, not when this client is created,
                // so the handler assigned later in this method is the one consulted. Returning
                // true stops the WebView from loading the URL itself.
                if (loader.handleUrl(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
        // Both the background colour and the alpha of the background drawable are cleared so that
        // nothing is painted behind the page.
        getBackground().setAlpha(0);

        loader = new WebActionHandler(getContext()) {
            @Override
            public void onClose() {
                super.onClose();
                notifyListener();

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
                // An empty or null URL reloads the current page. Otherwise resolveUrl adds the
                // signed parameters before the URL is loaded.
                if (TextUtils.isEmpty(url)) {
                    reload();
                } else {
                    loadUrl(resolveUrl(url));
                }
            }
        };
    }

    // Appends the locally stored token to the given url
    private String resolveUrl(String url) {
        return CacheManager.getInstance(getContext()).buildUrl(url, CacheManager.getInstance(getContext()).getParamBuilder().signedCommonParams());
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onReload();
        }
    }


    public void setITransparentWeb(WebEventListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        // After destroy the WebView must not be used again, so this is the last call on the view.
        destroy();
    }

    public interface WebEventListener {
        void onReload();
    }
}
