/*
 * Shows the string from the "content" extra in a full-screen text view, which fades out when
 * tapped. initView reads the extra and binds the view, and initData puts the text into the view.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;

import statusbar.lib.util.StatusBarUtils;

public class FullScreenTextActivity extends BaseActivity {

    public static final String EXTRA_CONTENT = "content";
    /**
     * The empty default holds only when there is no intent. An intent without the extra replaces
     * it with null.
     */
    private String content = "";
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_full_screen_text);
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            content = getIntent().getStringExtra(EXTRA_CONTENT);
        }

        textView = findView(R.id.activity_full_screen_text_content);

        // The whole text view is the tap target for closing the screen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        textView.setText(content);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_no, R.anim.fade_out);
    }
}
