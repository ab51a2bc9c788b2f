/*
 * Centred tip dialog at the standard dialog width, with a title and two buttons. The constructor
 * and the setters replace text only when it is non-empty. One listener class dispatches clicks by
 * view id to onLeftClick or onRightClick.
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
 * Two-button tip dialog; the left button calls onLeftClick and the right one
 * onRightClick, without closing the dialog here.
 */
public abstract class CommonTipDialog extends BaseDialog {

    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    public CommonTipDialog(Context context, String title) {
        super(context, R.layout.dialog_common_tip);
        // Needs titleView to be bound by initView during the base constructor. A null or empty
        // title keeps the layout's text.
        setTitle(title);
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.dialog_common_tip_title);
        leftButton = rootView.findViewById(R.id.dialog_common_tip_left);
        rightButton = rootView.findViewById(R.id.dialog_common_tip_right);

        // Separate instances of one listener class; the switch on view id picks the callback.
        leftButton.setOnClickListener(new CommonTipClickListener());
        rightButton.setOnClickListener(new CommonTipClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = getDialogWidth();
        setLayoutParams(params);
    }

    /**
     * Null or empty input is ignored rather than clearing the title; the button setters behave the
     * same way.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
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

    public abstract void onLeftClick();

    public abstract void onRightClick();

    class CommonTipClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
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
