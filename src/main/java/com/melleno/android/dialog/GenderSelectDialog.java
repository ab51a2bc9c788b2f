/*
 * Bottom-sheet picker that reuses the image-selection layout, relabels its two rows as the two
 * gender choices and reports the choice through onGenderSelected.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

public abstract class GenderSelectDialog extends BaseDialog {

    public GenderSelectDialog(Context context) {
        super(context, R.layout.dialog_select_img, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View contentView) {
        TextView tv1 = ((TextView) contentView.findViewById(R.id.dialog_select_img_local));
        TextView tv2 = ((TextView) contentView.findViewById(R.id.dialog_select_img_camera));
        TextView cancel = ((TextView) contentView.findViewById(R.id.dialog_select_img_cancel));
        tv1.setText("男");
        tv2.setText("女");
        tv1.setOnClickListener(new GenderClickListener());
        tv2.setOnClickListener(new GenderClickListener());
        cancel.setOnClickListener(new GenderClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        // Spans the full screen width along the bottom edge.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    class GenderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The sheet closes before the switch, so the cancel row, which has no case, only
            // closes the sheet.
            hide();
            switch (v.getId()) {
                // 选择男性
                case R.id.dialog_select_img_local:
                    // The first row reports type code 2 and the second reports type code 1; keep
                    // each code paired with its label.
                    onGenderSelected("男", 2);
                    break;
                case R.id.dialog_select_img_camera:
                    onGenderSelected("女", 1);
                    break;
            }
        }
    }

    public abstract void onGenderSelected(String gender, int genderType);
}
