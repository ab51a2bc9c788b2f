/*
 * Wraps a SafeDialog built from an inflated layout and gives subclasses two hooks: initView wires
 * up the inflated views, then applyLayoutParams sizes and places the window. Construction runs in
 * a fixed order: store the context, build the dismiss listener, inflate the layout and pass it to
 * initView, create the dialog with the given or default theme, set the cancelable flags, the
 * listener and any window animation, then hand the window attributes to applyLayoutParams. show,
 * hide and release check the dialog reference first, so they do nothing once release has cleared
 * it.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

public abstract class BaseDialog {
    protected SafeDialog dialog;
    protected Context context;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Sentinel meaning no theme was passed; init then uses R.style.commonDialog.
     */
    private final int defaultStyle = -1;
    private boolean cancelable = true;
 
    public BaseDialog(Context context, @LayoutRes int layoutResID) {
        init(context, layoutResID, defaultStyle);
    }

    public BaseDialog(Context context, @LayoutRes int layoutResID, @StyleRes int theme) {
        init(context, layoutResID, theme);
    }

    /**
     * initView runs before the dialog exists, so subclasses must not touch dialog there. Subclass
     * fields assigned in initView must have no initializer, because Java runs subclass field
     * initializers after this base constructor and would overwrite them.
     */
    private void init(Context context, @LayoutRes int layoutResID, @StyleRes int theme) {
        this.context = context;
        createDismissListener();
        View contentView = LayoutInflater.from(context).inflate(layoutResID, null);
        initView(contentView);
        if (theme == defaultStyle) {
            dialog = new SafeDialog(context, R.style.commonDialog);
        } else {
            dialog = new SafeDialog(context, theme);
        }
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(dismissListener);

        // A value of -1 from getWindowAnimations leaves the window's animation unchanged.
        if (getWindowAnimations() != -1) {
            dialog.getWindow().setWindowAnimations(getWindowAnimations());
        }
        applyLayoutParams(getLayoutParams());
    }


    public void setCancelableFlag(boolean flag) {
        if (dialog != null) {
            cancelable = flag;
            dialog.setCancelable(flag);
            dialog.setCanceledOnTouchOutside(flag);
        }
    }

    public void onCancelableChanged(boolean flag) {

    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        if (dialog != null) {
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public WindowManager.LayoutParams getLayoutParams() {
        if (dialog != null) {
            return dialog.getWindow().getAttributes();
        } else {
            return new WindowManager.LayoutParams();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            // This dismisses rather than hides the window, so the dismiss listener fires and
            // onDismissed runs.
            dialog.dismiss();
        }
    }

    public void release() {
        hide();
        dialog = null;
        dismissListener = null;
        context = null;
    }


    public void dismiss() {
        hide();
    }

    public void destroy() {
        release();
    }

    /**
     * The integer division happens before the scaling: a 1080-pixel screen gives 1080 / 4 = 270,
     * and 270 × 3.2 = 864, about 80% of the width.
     */
    public int getDialogWidth() {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int quarterWidth = screenWidth / 4;
        return (int) (quarterWidth * 3.2);
    }

    private void createDismissListener() {
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        };
    }

    @StyleRes
    public int getWindowAnimations() {
        return -1;
    }

    public abstract void initView(View contentView);

    public abstract void applyLayoutParams(WindowManager.LayoutParams layoutParams);

    public void onDismissed() {

    }

}
