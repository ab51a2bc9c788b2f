/*
 * Centered dialog with a title, a text box and two buttons for typing a free-form report reason.
 * The left button closes it. The right button passes the trimmed text to onReportSubmit and
 * closes, or shows a toast and stays open if the text is empty. Each show clears the box, and the
 * window asks for the soft keyboard.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ToastUtils;

public abstract class ReportInputDialog extends BaseDialog {

    private EditText inputView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;

    public ReportInputDialog(Context context) {
        super(context, R.layout.dialog_report_input);
    }

    @Override
    public void initView(View contentView) {
        titleView = contentView.findViewById(R.id.dialog_common_tip_title);
        leftButton = contentView.findViewById(R.id.dialog_common_tip_left);
        rightButton = contentView.findViewById(R.id.dialog_common_tip_right);
        inputView = contentView.findViewById(R.id.dialog_report_input_et);
        leftButton.setOnClickListener(new ReportInputClickListener());
        rightButton.setOnClickListener(new ReportInputClickListener());
        // context is already set here because the base class stores it before calling initView.
        String title = context.getResources().getString(R.string.report_input_dialog_title);
        titleView.setText(title);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        // getDialogWidth gives about 80% of the screen width, for example 864 px on a 1080 px
        // screen.
        layoutParams.width = getDialogWidth();
        setLayoutParams(layoutParams);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @Override
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            inputView.setCursorVisible(true);
            // Clears earlier input so a reused instance starts empty, and shows the cursor again
            // after hide turned it off.
            inputView.setText("");
            dialog.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        inputView.setCursorVisible(false);
    }

    public abstract void onReportSubmit(String content);

    class ReportInputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_common_tip_left:
                    hide();
                    break;
                case R.id.dialog_common_tip_right:
                    // Because of the trim, an entry of only spaces counts as empty and triggers
                    // the toast.
                    String report = inputView.getText().toString().trim();
                    if (!TextUtils.isEmpty(report)) {
                        // Submission runs before hide, so the subclass gets the text while the
                        // dialog is still open.
                        onReportSubmit(report);
                        hide();
                    } else {
                        ToastUtils.showToast(context, "请输入举报原因");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
