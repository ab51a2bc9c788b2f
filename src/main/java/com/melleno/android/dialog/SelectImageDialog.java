/*
 * Bottom sheet offering a local-image row, a camera row and cancel. The first two rows map to
 * onSelectLocal and onSelectCamera, and every tap closes the sheet first.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

public abstract class SelectImageDialog extends BaseDialog {

    public SelectImageDialog(Context context) {
        super(context, R.layout.dialog_select_img, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View contentView) {
        // Same view IDs as the gender sheet, since both inflate dialog_select_img.
        TextView local = ((TextView) contentView.findViewById(R.id.dialog_select_img_local));
        TextView camera = ((TextView) contentView.findViewById(R.id.dialog_select_img_camera));
        TextView cancel = ((TextView) contentView.findViewById(R.id.dialog_select_img_cancel));
        local.setOnClickListener(new SelectImageClickListener());
        camera.setOnClickListener(new SelectImageClickListener());
        cancel.setOnClickListener(new SelectImageClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        // Spans the full screen width along the bottom edge.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    class SelectImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hiding before the switch means each callback runs with the sheet already dismissed,
            // and cancel, which falls to default, only closes it.
            hide();
            switch (v.getId()) {
                case R.id.dialog_select_img_local:
                    onSelectLocal();
                    break;
                case R.id.dialog_select_img_camera:
                    onSelectCamera();
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onSelectLocal();

    public abstract void onSelectCamera();
}
