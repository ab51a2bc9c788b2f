/*
 * Bottom-sheet chooser with two actions and a cancel row: the first row calls onPositiveClick, the
 * second calls onNegativeClick, and cancel closes the sheet. It inflates its own layout but looks
 * up the same view IDs as the image-selection sheet, so that layout must define them.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

public abstract class PublishImageDialog extends BaseDialog {

    public PublishImageDialog(Context context) {
        super(context, R.layout.dialog_save_publish_talk, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View contentView) {
        TextView local = ((TextView) contentView.findViewById(R.id.dialog_select_img_local));
        TextView camera = ((TextView) contentView.findViewById(R.id.dialog_select_img_camera));
        TextView cancel = ((TextView) contentView.findViewById(R.id.dialog_select_img_cancel));
        local.setOnClickListener(new PublishImageClickListener());
        camera.setOnClickListener(new PublishImageClickListener());
        cancel.setOnClickListener(new PublishImageClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        // Full screen width at the bottom edge, matching the other bottom sheets.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    class PublishImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unlike SelectImageDialog, the sheet stays open after either choice. Only
            // cancel closes it.
            switch (v.getId()) {
                case R.id.dialog_select_img_local:
                    // An implementation that wants the sheet gone after acting must call hide
                    // itself.
                    onPositiveClick();
                    break;
                case R.id.dialog_select_img_camera:
                    onNegativeClick();
                    break;
                case R.id.dialog_select_img_cancel:
                    hide();
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();
}
