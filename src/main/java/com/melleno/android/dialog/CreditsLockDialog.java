/*
 * Prompt asking the user to spend credits to unlock something. setScore shows the required amount
 * in the title and stores it. The left button passes that stored amount to onUnlock, and the right
 * button calls createDismissListener. The tip text opens the sign-in screen and closes the dialog;
 * no other click hides it here.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ActivityNavigator;

public abstract class CreditsLockDialog extends BaseDialog {

    private TextView titleView;
    private TextView tipView;
    private TextView leftButton;
    private TextView rightButton;

    private String scoreFormat;
    private int score;

    public CreditsLockDialog(Context context) {
        super(context, R.layout.dialog_credits_lock);
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.dialog_credits_lock_title);
        tipView = rootView.findViewById(R.id.dialog_credits_lock_tip);
        leftButton = rootView.findViewById(R.id.dialog_credits_lock_left);
        rightButton = rootView.findViewById(R.id.dialog_credits_lock_right);

        tipView.setOnClickListener(new CreditsLockClickListener());
        leftButton.setOnClickListener(new CreditsLockClickListener());
        rightButton.setOnClickListener(new CreditsLockClickListener());

        // Loaded once so setScore can format without a lookup. For that reason setScore must come
        // after initView.
        scoreFormat = context.getString(R.string.credits_un_lock_score);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = getDialogWidth();
        setLayoutParams(params);
    }

    /**
     * 设置需要解锁的积分值
     */
    public void setScore(int score) {
        // Negative amounts are shown and reported as 0. For example, setScore(-5) displays 0, and
        // onUnlock later receives 0.
        if (score < 0) {
            score = 0;
        }
        this.score = score;
        // The score is passed as a String, so the format resource needs a specifier that accepts a
        // string, such as %s.
        titleView.setText(String.format(scoreFormat, score + ""));
    }

    public abstract void onUnlock(int score);

    public abstract void createDismissListener();

    class CreditsLockClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_credits_lock_tip:
                    ActivityNavigator.openUserSignIn(context);
                    hide();
                    break;
                case R.id.dialog_credits_lock_right:
                    createDismissListener();
                    break;
                case R.id.dialog_credits_lock_left:
                    // Uses the last value given to setScore, or 0 if setScore was never called.
                    onUnlock(score);
                    break;
                default:
                    break;
            }
        }
    }
}
