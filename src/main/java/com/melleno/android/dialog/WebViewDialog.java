/*
 * Centered, full-width dialog hosting a TransparentWebView. showWebPage shows it, sets the page's
 * event listener and loads the URL, and the web view is released whenever the dialog is dismissed.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.view.TransparentWebView;

public class WebViewDialog extends BaseDialog {

    private TransparentWebView webView;

    public WebViewDialog(Context context) {
        super(context, R.layout.dialog_act_webview);
    }

    @Override
    public void initView(View contentView) {
        webView = contentView.findViewById(R.id.dialog_act_webview);
        ImageView cancel = contentView.findViewById(R.id.dialog_act_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.release();
                hide();
            }
        });
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lp) {
        lp.gravity = Gravity.CENTER;
        lp.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(lp);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // These run after the base class applies its cancelable flag, so they take effect: the
        // back key cancels, but outside taps do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showWebPage(String pageUrl, TransparentWebView.WebEventListener listener) {
        show();
        webView.setITransparentWeb(listener);
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Covers every way of closing, including the back key, which does not go through the
        // cancel button.
        webView.release();
    }
}
