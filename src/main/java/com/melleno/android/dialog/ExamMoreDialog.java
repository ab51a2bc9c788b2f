/*
 * Bottom sheet of exam actions: an auto-scroll switch, finish, share and error correction. The
 * switch state lives in AppPreferences, not in the dialog, so show reads it again on each open and
 * a tap writes the inverted value back before notifying onSwitchChanged. Share and error
 * correction hide the sheet before their callbacks run; finish only hides it, with no callback.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ViewUtils;

/**
 * 更多操作：开关设置、完成测试、分享、纠错
 */
public abstract class ExamMoreDialog extends BaseDialog {

    private View switchLayout;
    private ImageView switchIcon;
    private TextView finishView;
    private TextView shareView;
    private TextView errorCorrectView;

    public ExamMoreDialog(Context context) {
        super(context, R.layout.dialog_exam_test_more, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View rootView) {
        switchLayout = rootView.findViewById(R.id.dialog_exam_test_ll_switch);
        switchIcon = rootView.findViewById(R.id.dialog_exam_test_iv_switch);
        finishView = rootView.findViewById(R.id.dialog_exam_test_tv_finish);
        shareView = rootView.findViewById(R.id.dialog_exam_test_tv_share);
        errorCorrectView = rootView.findViewById(R.id.dialog_exam_test_tv_error_correct);

        switchIcon.setOnClickListener(new ExamMoreClickListener());
        finishView.setOnClickListener(new ExamMoreClickListener());
        shareView.setOnClickListener(new ExamMoreClickListener());
        errorCorrectView.setOnClickListener(new ExamMoreClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        // Full screen width, anchored to the bottom.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        super.show();
        // Syncs the icon with the stored value on each show, so a change made elsewhere appears on
        // the next open.
        updateSwitchIcon(AppPreferences.isExamAutoScroll(context));
    }

    /**
     * switchLayout is assigned in initView, so this must be called after initView has run.
     */
    public void setSwitchVisible(boolean visible) {
        switchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateSwitchIcon(boolean on) {
        ViewUtils.setSwitchState(on, switchIcon);
    }

    public abstract void onShare();

    public abstract void onErrorCorrect();

    public abstract void onSwitchChanged(boolean switched);

    class ExamMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dialog_exam_test_iv_switch:
                    // Reads the stored value rather than the icon, inverts it and stores it first,
                    // so the icon, the callback and later opens all see the same state.
                    boolean nowOn = !AppPreferences.isExamAutoScroll(context);
                    AppPreferences.setExamAutoScroll(context, nowOn);
                    updateSwitchIcon(nowOn);
                    onSwitchChanged(nowOn);
                    break;
                case R.id.dialog_exam_test_tv_finish:
                    hide();
                    break;
                case R.id.dialog_exam_test_tv_share:
                    hide();
                    onShare();
                    break;
                case R.id.dialog_exam_test_tv_error_correct:
                    hide();
                    onErrorCorrect();
                    break;
                default:
                    break;
            }
        }
    }
}
