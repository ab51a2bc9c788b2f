/*
 * Centered, non-cancelable prompt that asks the user to grant a permission, with an editable
 * message and two buttons whose taps go straight to onConfirm or onCancel. Unlike most dialogs
 * here, these clicks do not hide it, so the subclass decides when it closes.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;

/**
 * 描述　:权限请求打开对话框
 * <p/>
 */
public abstract class PermissionRequestDialog extends BaseDialog {

    /**
     * 去允许按钮
     */
    private TextView confirmView;

    /**
     * 取消按钮
     */
    private TextView cancelView;

    /**
     * 内容提示
     */
    private TextView contentText;

    public PermissionRequestDialog(Context context) {
        super(context, R.layout.dialog_permission_request);
    }

    @Override
    public void initView(View view) {
        confirmView = view.findViewById(R.id.dialog_permission_request_btn);
        cancelView = view.findViewById(R.id.dialog_permission_request_cancel);
        contentText = view.findViewById(R.id.dialog_permission_request_content);
        confirmView.setOnClickListener(new PermissionClickListener());
        cancelView.setOnClickListener(new PermissionClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getDialogWidth();
        setLayoutParams(layoutParams);
        // The dialog is made non-cancelable while the layout is applied, so the only way out is
        // through the two buttons and the subclass's handling of them.
        setCancelableFlag(false);
    }

    public void setContent(String content) {
        // The null check lets this run before the views are bound without failing; the text is
        // then simply not set. Null content is shown as empty text.
        if (contentText != null) {
            contentText.setText(content == null ? "" : content);
        }
    }

    public void resetContent() {
        if (contentText != null) {
            // Restores the default message from resources and the default button label.
            contentText.setText(context.getResources().getString(R.string.permission_tip));
        }
        if (confirmView != null) {
            confirmView.setText("去允许");
        }
    }

    /**
     * desc:确认事件回调
     */
    public abstract void onConfirm();

    /**
     * desc:取消按钮点击事件
     */
    public abstract void onCancel();

    /**
     * 事件监听者
     */
    class PermissionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_permission_request_btn://去允许
                    onConfirm();
                    break;
                case R.id.dialog_permission_request_cancel://取消
                    onCancel();
                    break;
            }
        }
    }

}
