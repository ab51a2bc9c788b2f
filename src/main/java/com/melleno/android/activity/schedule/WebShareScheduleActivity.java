/*
 * Shows a shared schedule page in a WebView for the start, end and week values passed in the
 * intent. initData asks SharePresenter to submit that range, and its onShareUrl callback stores
 * the returned link and loads it into the WebView. The toolbar share icon reuses the stored link
 * to open the share chooser, and a progress bar tracks page loading. No fragment is attached; the
 * layout holds the WebView directly.
 */
package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.data.SharePresenter;
import com.melleno.android.utils.WebViewUtils;

public class WebShareScheduleActivity extends BaseNewSwipeActivity {

  public static final String START_KEY = "start";
  public static final String END_KEY = "end";
  public static final String WEEK_KEY = "week";

  private String startDate;
  private String endDate;
  private String week;

  //分享的链接
  private String shareUrl;
  private WebView webView;
  private ProgressBar progressBar;
  private SharePresenter shareHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_web_common);
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Dismisses any share UI the presenter still holds when the activity is destroyed.
    if (shareHelper != null) {
      shareHelper.dismissShare();
    }
  }

  @Override public void initViews() {
    Intent intent = getIntent();
    if (intent != null) {
      startDate = intent.getStringExtra("start");
      endDate = intent.getStringExtra("end");
      week = intent.getStringExtra("week");
    }

    // onShareUrl writes to webView, so the link must arrive after webView is looked up further
    // down in this method.
    shareHelper = new SharePresenter(activity) {
      @Override public void onShareUrl(String url) {
        //获取到分享链接后立即加载
        shareUrl = url;

        webView.loadUrl(url);
      }
    };
    //不自动分享
    shareHelper.setAutoShare(false);
    setToolbarTitle(shareHelper.getScheduleTitle(), true);
    setRightIcon(R.mipmap.ic_share_new, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Taps on the share icon do nothing until a link has arrived.
        if (shareHelper != null && !TextUtils.isEmpty(shareUrl)) {
          shareHelper.showShareChooser(shareUrl);
        }
      }
    });

    progressBar = findView(R.id.activity_web_common_pbar);

    webView = findView(R.id.activity_web_common_webview);
    WebViewUtils.setupWebView(webView);
    webView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Above 96 the bar is hidden: 97 or 100 hides it, while 50 shows it half filled.
        if (newProgress > 96) {
          progressBar.setVisibility(View.GONE);
        } else {
          progressBar.setVisibility(View.VISIBLE);
          progressBar.setProgress(newProgress);
        }
      }
    });
    webView.setWebViewClient(new WebViewUtils.BaseWebViewClient() {
      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });
  }

  @Override public void initData() {
    //获取分享链接
    shareHelper.submitSchedule(startDate, endDate, week);
  }

  /**
   * No fragment is created, which matches shouldAttachFragment returning false.
   */
  @Override public Fragment createFragment() {
    return null;
  }

  @Override public boolean shouldAttachFragment() {
    return false;
  }
}
