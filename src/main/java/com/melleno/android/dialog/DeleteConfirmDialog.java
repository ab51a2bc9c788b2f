/*
 * Centred dialog whose layout root is a BaseDeleteDialogRootView; a click on its delete view only
 * closes the dialog. The caller supplies the layout id, so one class serves several delete
 * layouts. applyLayoutParams also passes false to setCancelableFlag.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melleno.android.view.BaseDeleteDialogRootView;

/**
 *
 * 点击删除按钮即关闭的弹窗
 *
 */
public class DeleteConfirmDialog extends BaseDialog {

    private BaseDeleteDialogRootView deleteRootView;

    public DeleteConfirmDialog(Context context, @LayoutRes int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void initView(View rootView) {
        // The given layout's root view must be a BaseDeleteDialogRootView; otherwise this cast
        // throws ClassCastException.
        deleteRootView = (BaseDeleteDialogRootView)rootView;

        deleteRootView.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = getDialogWidth();
        setLayoutParams(params);
        setCancelableFlag(false);
    }

}
