/*
 * Loading indicator with no bound views and no layout changes. The static helpers make ending it
 * null-safe, and the instance helpers only show or hide it.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.melleno.android.R;

/**
 * 描述：加载对话框
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
    }

    /**
     * Does nothing for a null reference; otherwise it calls release rather than hide. safeDismiss
     * behaves exactly the same.
     */
    public static void dismiss(LoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.release();
        }
    }

    public static void safeDismiss(LoadingDialog loadingDialog) {
        dismiss(loadingDialog);
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        hide();
    }

    /**
     * Only hides, unlike the static dismiss, which calls release.
     */
    public void dismissLoading() {
        hide();
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
    }
}
