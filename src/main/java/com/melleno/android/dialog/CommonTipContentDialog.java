/*
 * Centred tip dialog at the standard dialog width, with a title, body text and two buttons. Each
 * setter overwrites a view's text only when given a non-empty string, so otherwise the layout's
 * default text remains. One listener class dispatches clicks by view id to the abstract callbacks.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * Two-button tip dialog with title and content; the left button calls onLeftClick and
 * the right one onRightClick. Neither click closes the dialog here.
 */
public abstract class CommonTipContentDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    public CommonTipContentDialog(Context context, String title) {
        super(context, R.layout.dialog_common_tip_and_content);
        // Needs titleView to be bound by initView during the base constructor. A null or empty
        // title keeps the layout's text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.dialog_common_tip_title);
        contentView = rootView.findViewById(R.id.dialog_common_tip_content);
        leftButton = rootView.findViewById(R.id.dialog_common_tip_left);
        rightButton = rootView.findViewById(R.id.dialog_common_tip_right);

        // Each button gets its own instance of the listener; onClick picks the callback by id.
        leftButton.setOnClickListener(new CommonTipContentClickListener());
        rightButton.setOnClickListener(new CommonTipContentClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = getDialogWidth();
        setLayoutParams(params);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public void setLeftText(String leftText) {
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
    }

    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
    }

    /**
     * Only horizontal gravity is passed, and TextView then adds TOP for the vertical part, so the
     * text stays top-aligned.
     */
    public void centerContent() {
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public abstract void onLeftClick();

    public abstract void onRightClick();

    class CommonTipContentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The two bound buttons are the only views using this listener; any other id falls
            // through and does nothing.
            switch (v.getId()) {
                case R.id.dialog_common_tip_left:
                    onLeftClick();
                    break;
                case R.id.dialog_common_tip_right:
                    onRightClick();
                    break;
                default:
                    break;
            }
        }
    }
}
