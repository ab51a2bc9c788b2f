/*
 * Dialog whose show and dismiss do nothing when ContextUtil.isContextAlive reports the stored
 * context as not alive. Any exception the platform call throws is caught and printed, so a failed
 * show or dismiss does not propagate to the caller.
 */
package com.melleno.android.dialog;

import android.app.Dialog;
import android.content.Context;

import com.common.util.ContextUtil;

public class SafeDialog extends Dialog {

    /**
     * Kept so liveness can be checked before each show or dismiss.
     */
    private Context context;

    public SafeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void dismiss() {
        if (!ContextUtil.isContextAlive(context)) {
            return;
        }

        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void show() {
        if (!ContextUtil.isContextAlive(context)) {
            return;
        }

        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
