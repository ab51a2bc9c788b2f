/*
 * Bottom admin menu for a post with copy, delete, mark-best, forbid and cancel entries. Copy is
 * handled here using copyText, while delete, best and forbid are passed to the subclass.
 * setBestLabel and setForbidLabel switch those two entries between their on and off wording. Every
 * tap closes the menu afterwards, whichever entry was tapped.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;

/**
 * 描述:护理圈管理菜单
 * <p/>
 */
public abstract class NurseCircleAdminDialog extends BaseDialog {

    private TextView copyView;
    private TextView deleteView;
    private TextView bestView;
    private TextView forbidView;
    private TextView cancelView;

    /**
     * Set only through setCopyText; it is what the copy entry places on the clipboard.
     */
    private String copyText;

    public NurseCircleAdminDialog(Context context) {
        // The extra style argument gives this menu the bottom pop style.
        super(context, R.layout.dialog_nurse_circle_admin_select, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View view) {
        deleteView = view.findViewById(R.id.dialog_nurse_circle_admin_select_delete);
        copyView = view.findViewById(R.id.dialog_nurse_circle_admin_select_copy);
        bestView = view.findViewById(R.id.dialog_nurse_circle_admin_select_best);
        forbidView = view.findViewById(R.id.dialog_nurse_circle_admin_select_forbid);
        cancelView = view.findViewById(R.id.dialog_select_img_cancel);
        deleteView.setOnClickListener(new AdminClickListener());
        copyView.setOnClickListener(new AdminClickListener());
        bestView.setOnClickListener(new AdminClickListener());
        forbidView.setOnClickListener(new AdminClickListener());
        cancelView.setOnClickListener(new AdminClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    public void setCopyText(String text) {
        copyText = text;
    }

    /**
     * 底部弹出菜单内容显示逻辑的处理
     */
    public void setBestLabel(boolean isBest) {
        // Only the label changes; the same onBest callback fires either way, so the subclass must
        // track the current state itself.
        if (isBest) {
            bestView.setText("取消加精");
        } else {
            bestView.setText("加精");
        }
    }

    public void setForbidLabel(boolean isForbidded) {
        if (isForbidded) {
            forbidView.setText("取消禁言");
        } else {
            forbidView.setText("禁言");
        }
    }

    class AdminClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cancel entry has no case here, so it reaches the shared hide call and does
            // nothing else.
            switch (v.getId()) {
                case R.id.dialog_nurse_circle_admin_select_copy:
                    ToastUtils.copyToClipboard(context, copyText);
                    ToastUtils.showToast(context, "已复制");
                    break;
                case R.id.dialog_nurse_circle_admin_select_delete:
                    onDelete();
                    break;
                case R.id.dialog_nurse_circle_admin_select_best:
                    onBest();
                    break;
                case R.id.dialog_nurse_circle_admin_select_forbid:
                    onForbid();
                    break;
            }
            // Runs after every entry, copy included.
            hide();
        }
    }

    public abstract void onDelete();

    public abstract void onBest();

    public abstract void onForbid();

}
