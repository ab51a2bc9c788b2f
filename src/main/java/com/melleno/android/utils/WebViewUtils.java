package com.melleno.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.media.util.FileUtil;

import java.io.File;

/**
 * The settings the app's web pages need, the client that keeps their links inside the page, and
 * clearing the pages' cache.
 */
public class WebViewUtils {

    /**
     * Scripts and page storage on, pages fitted to the screen width, UTF-8 text.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    public static void setupWebView(WebView webView) {
        initSettings(webView);
    }

    public static void initWebView(WebView webView) {
        initSettings(webView);
    }

    /**
     * Runs on a worker thread: deletes the files the web pages were cached in.
     */
    public static void clearWebViewCache(Context context) {
        // Deleting a database that doesn't exist does nothing, so this works whichever of these
        // files the device's WebView made.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        FileUtil.deleteFile(new File(context.getCacheDir(), "WebView").getPath());
    }

    /**
     * Web links open in the same page; other links (app schemes) go to the app that handles
     * them, if any.
     */
    public static class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed because the view's context need not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always true, so the WebView never tries to load a non-web link itself.
            return true;
        }
    }
}
