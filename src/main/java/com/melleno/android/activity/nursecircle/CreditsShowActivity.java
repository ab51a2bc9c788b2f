/*
 * Shows a translucent overlay with a title and text taken from AppGlobals.examPaper, and closes
 * after two seconds or when the background is tapped. initView binds the views, dims the
 * background and reads the global. initData fills the text and schedules dismissRunnable on the
 * content view. onDestroy removes that pending runnable, and finish fades the screen out.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.bean.TextContent;
import com.melleno.android.utils.AppGlobals;

import statusbar.lib.util.StatusBarUtils;

public class CreditsShowActivity extends BaseActivity {

    private View backgroundView;
    private TextView titleView;
    private TextView contentView;
    private TextContent creditsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_credits_show);
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void initView() {
        backgroundView = findView(R.id.act_credits_show_bg);
        titleView = findView(R.id.toast_credits_title);
        contentView = findView(R.id.toast_credits_content);

        // An alpha of 120 on the 0 to 255 scale makes the background drawable about 47% opaque.
        backgroundView.getBackground().setAlpha(120);
        backgroundView.setOnClickListener(closeListener);
        // The global is read once here, and initData uses this copy, so later changes to
        // AppGlobals.examPaper are not shown.
        creditsInfo = AppGlobals.examPaper;
    }

    @Override
    public void initData() {
        if (creditsInfo != null) {
            titleView.setText(creditsInfo.text);
            // Spanned text is preferred, and rawText is used only when spannedText is null.
            contentView.setText(creditsInfo.spannedText != null ? creditsInfo.spannedText : creditsInfo.rawText);
        }
        // The timer starts even when creditsInfo is null, so an empty overlay still closes after
        // 2000 ms.
        contentView.postDelayed(dismissRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            // Removing the runnable stops finish from running after destroy. The null check covers
            // a destroy that happens before initView binds the view.
            contentView.removeCallbacks(dismissRunnable);
        }
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_no, R.anim.fade_out);
    }

}
