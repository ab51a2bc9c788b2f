/*
 * Single-button tip dialog, centred at the standard dialog width. Title and button text change
 * only for non-empty strings. The gravity, size, spacing and colour setters apply directly. The
 * button calls onButtonClick and does not close the dialog itself.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;

public abstract class OneButtonTipDialog extends BaseDialog {

    private TextView titleView;
    private TextView button;

    public OneButtonTipDialog(Context context, String title) {
        super(context, R.layout.dialog_common_tip_one_btn);
        // Needs titleView to be bound by initView during the base constructor.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.dialog_common_tip_title);
        button = rootView.findViewById(R.id.dialog_common_tip_btn);

        button.setOnClickListener(new OneButtonClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = getDialogWidth();
        setLayoutParams(params);
    }

    public void setButtonText(String text) {
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }

    public void setButtonColor(int color) {
        button.setTextColor(color);
    }

    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setTitleSize(float textSize) {
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        titleView.setTextSize(textSize);
    }

    public void setTitleLineSpacing(float add) {
        titleView.setLineSpacing(0, add);
    }

    public abstract void onButtonClick();

    class OneButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_common_tip_btn:
                    onButtonClick();
                    break;
                default:
                    break;
            }
        }
    }
}
