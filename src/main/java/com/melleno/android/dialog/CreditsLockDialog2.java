/*
 * Presents a centered unlock dialog with up to three tabs (share, credits, password). Each tab
 * changes the body text, the password field and the action button, and the chosen path is reported
 * through three abstract callbacks. After initView finds the views it opens on the share tab.
 * applyRewards then shows only the tabs named in a list of reward codes and picks a starting tab.
 * The field mode records the active tab, and the right button's click is routed by it, so each
 * show method sets it first.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ActivityNavigator;

import java.util.List;

/**
 * 测题积分解锁或者下载解锁
 */
public abstract class CreditsLockDialog2 extends BaseDialog {

    /**
     * Type value that selects the question-bank texts; TYPE_STUDY_DATA selects the study-material
     * download texts. For any other value the share and password message getters return an empty
     * string.
     */
    public static final int TYPE_SCORE = 1;
    public static final int TYPE_STUDY_DATA = 2;

    /**
     * Tab visibility flags, rebuilt by applyRewards on each call; they also decide which tab it
     * selects first.
     */
    private boolean showCredits;
    private boolean showShare;
    private boolean showPassword;

    private LinearLayout creditsLayout;
    private LinearLayout shareLayout;
    private LinearLayout passwordLayout;
    private TextView creditsText;
    private TextView shareText;
    private TextView passwordText;
    private View creditsLine;
    private View shareLine;
    private View passwordLine;
    /**
     * Colours for inactive and active tab labels, resolved once in initView.
     */
    private int greyColor;
    private int mainColor;

    private LinearLayout editLayout;
    private EditText editText;
    private TextView titleText;
    private TextView tipText;

    private TextView leftButton;
    private TextView rightButton;

    /**
     * Horizontal padding of 30 dp converted to pixels, used by applyRewards to space a tab from
     * its visible neighbour.
     */
    private int paddingPx;

    /**
     * Last value passed to setCredits after clamping; it is handed back unchanged to
     * onUnlockByCredits.
     */
    private int credits;
    private int type = TYPE_SCORE;
    /**
     * Format string for the credits title, loaded from resources by updateTitle on first use and
     * then kept.
     */
    private String titleFormat;

    /**
     * Read by LockClickListener to route the right button and to ignore taps on the tab that is
     * already active.
     */
    private int mode = 1; // 当前解锁方式：1 分享，2 积分，3 密码

    public CreditsLockDialog2 (Context context) {
        super(context, R.layout.dialog_credits_lock_new);
    }

    /**
     * type should be TYPE_SCORE or TYPE_STUDY_DATA; the one-argument constructor keeps TYPE_SCORE.
     */
    public CreditsLockDialog2 (Context context, int type) {
        super(context, R.layout.dialog_credits_lock_new);
        this.type = type;
    }

    @Override
    public void initView(View rootView) {
        // Colours and views are resolved before showShareMode runs at the end, since it writes to
        // the title, tip, edit and tab views.
        paddingPx = ScreenUtils.dp2px(context, 30.0F);
        greyColor = ContextCompat.getColor(context, R.color.grey_normal_color);
        mainColor = ContextCompat.getColor(context, R.color.common_color);

        creditsLayout = (LinearLayout) rootView.findViewById(R.id.dialog_credits_lock_new_ll_credits);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.dialog_credits_lock_new_ll_share);
        passwordLayout = (LinearLayout) rootView.findViewById(R.id.dialog_credits_lock_new_ll_pw);
        creditsText = (TextView) rootView.findViewById(R.id.dialog_credits_lock_new_tv_credits);
        shareText = (TextView) rootView.findViewById(R.id.dialog_credits_lock_new_tv_share);
        passwordText = (TextView) rootView.findViewById(R.id.dialog_credits_lock_new_tv_pw);
        creditsLine = rootView.findViewById(R.id.dialog_credits_lock_new_v_credits);
        shareLine = rootView.findViewById(R.id.dialog_credits_lock_new_v_share);
        passwordLine = rootView.findViewById(R.id.dialog_credits_lock_new_v_pw);

        // Each clickable view gets its own listener instance; the listener keeps no state and
        // dispatches only on the view id.
        creditsLayout.setOnClickListener(new LockClickListener());
        shareLayout.setOnClickListener(new LockClickListener());
        passwordLayout.setOnClickListener(new LockClickListener());

        editLayout = (LinearLayout) rootView.findViewById(R.id.dialog_credits_lock_new_ll_edit);
        editText = (EditText) rootView.findViewById(R.id.dialog_credits_lock_new_et_edit);
        editText.setSingleLine();
        titleText = (TextView) rootView.findViewById(R.id.dialog_credits_lock_title);
        tipText = (TextView) rootView.findViewById(R.id.dialog_credits_lock_tip);
        leftButton = (TextView) rootView.findViewById(R.id.dialog_credits_lock_left);
        rightButton = (TextView) rootView.findViewById(R.id.dialog_credits_lock_right);
        tipText.setOnClickListener(new LockClickListener());
        leftButton.setOnClickListener(new LockClickListener());
        rightButton.setOnClickListener(new LockClickListener());

        // The dialog starts on the share tab until applyRewards picks another.
        showShareMode();
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getDialogWidth();
        setLayoutParams(layoutParams);
    }

    /**
     * Clamps negative input to zero, so -5 is shown and later reported as 0, then fills the title
     * from the cached format with the value passed as a string.
     */
    public void setCredits(int credits) {
        if (credits < 0) {
            credits = 0;
        }
        this.credits = credits;

        // Must run before String.format below, because it is what loads titleFormat on the first
        // call.
        updateTitle();

        titleText.setText(String.format(titleFormat, "" + credits));
    }

    private void updateTitle() {
        // Once a format is cached the method returns at once, so the resource is not read again.
        if (!TextUtils.isEmpty(titleFormat)) {
            return;
        }

        switch (type) {
            case TYPE_SCORE:
                titleFormat = context.getString(R.string.credits_un_lock_score);
                break;
            case TYPE_STUDY_DATA:
                titleFormat = context.getString(R.string.credits_un_lock_study_data);
                break;
        }
    }

    /**
     * Turns reward codes (1 share, 2 credits, 3 password) into tab visibility, spacing and a
     * starting tab. Unknown codes set no flag but still count toward size, and duplicates count
     * twice, so [2, 2] goes through the two-entry branch with only the credits tab shown. A null
     * or empty list hides all tabs and, like any size above three, leaves padding and mode as they
     * were.
     */
    public void applyRewards(List<Integer> rewardList) {
        // Flags from an earlier call are cleared so a shorter list hides tabs shown before.
        resetFlags();

        final int size = ListUtil.isNotEmpty(rewardList) ? rewardList.size() : 0;

        for (int i = 0; i < size; i++) {
            switch (rewardList.get(i)) {
                case 1:
                    showShare = true;
                    break;
                case 2:
                    showCredits = true;
                    break;
                case 3:
                    showPassword = true;
                    break;
            }
        }

        creditsLayout.setVisibility(showCredits ? View.VISIBLE : View.GONE);
        shareLayout.setVisibility(showShare ? View.VISIBLE : View.GONE);
        passwordLayout.setVisibility(showPassword ? View.VISIBLE : View.GONE);

        // Padding and starting tab depend on the number of entries. The credits tab is chosen
        // whenever it is shown; otherwise one entry picks the tab it names and two entries pick
        // share.
        switch (size) {
            // With a single entry no tab needs spacing, so all padding is cleared.
            case 1:
                creditsLayout.setPadding(0, 0, 0, 0);
                shareLayout.setPadding(0, 0, 0, 0);
                passwordLayout.setPadding(0, 0, 0, 0);

                if (showCredits) {
                    showUnlockByCredits();
                }
                else if (showShare) {
                    showShareMode();
                }
                else if (showPassword) {
                    showUnlockMode();
                }
                break;
            case 2:
                // Credits plus one other: the other visible tab gets the leading padding, e.g. [2,
                // 1] pads share and [2, 3] pads password.
                if (showCredits) {
                    creditsLayout.setPadding(0, 0, 0, 0);
                    if (showShare) {
                        passwordLayout.setPadding(0, 0, 0, 0);
                        shareLayout.setPadding(paddingPx, 0, 0, 0);
                    }
                    else {
                        shareLayout.setPadding(0, 0, 0, 0);
                        passwordLayout.setPadding(paddingPx, 0, 0, 0);
                    }
                    showUnlockByCredits();
                }
                else if (showShare || showPassword) {
                    creditsLayout.setPadding(0, 0, 0, 0);
                    shareLayout.setPadding(0, 0, 0, 0);
                    passwordLayout.setPadding(paddingPx, 0, 0, 0);
                    showShareMode();
                }

                break;
            case 3:
                // Three entries: share gets padding on both sides and credits is selected.
                creditsLayout.setPadding(0, 0, 0, 0);
                passwordLayout.setPadding(0, 0, 0, 0);
                shareLayout.setPadding(paddingPx, 0, paddingPx, 0);
                showUnlockByCredits();
                break;
        }
    }

    private void resetFlags() {
        showCredits = false;
        showShare = false;
        showPassword = false;
    }

    /**
     * Switches to the credits tab: hides the password field, shows a clickable tip, and rewrites
     * the title through setCredits so it shows the current amount.
     */
    private void showUnlockByCredits() {
        mode = 2; // 积分

        rightButton.setText("积分解锁");

        editLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("点此查看积分获取方法");
        // The listener is attached again because the share and password modes set it to null; in
        // this mode a tap on the tip reaches the sign-in case in LockClickListener.
        tipText.setOnClickListener(new LockClickListener());

        titleText.setVisibility(View.VISIBLE);
        setCredits(credits);

        setCreditsActive(true);
        setShareActive(false);
        setPasswordActive(false);
    }


    /**
     * Returns the share prompt for the current type, or an empty string for any other type.
     */
    private String getShareMessage() {
        String message = "";
        switch (type) {
            case TYPE_SCORE:
                message = "把题库分享给好友，一起刷题\n分享后即可免费做题";
                break;
            case TYPE_STUDY_DATA:
                message = "把资料下载分享给好友，一起学习\n分享后即可免费下载";
                break;
        }
        return message;
    }

    /**
     * Switches to the share tab: the title shows the share prompt, while the tip and password
     * field are hidden and the tip no longer reacts to taps.
     */
    private void showShareMode() {
        mode = 1; // 分享

        rightButton.setText("分享");

        tipText.setVisibility(View.GONE);
        tipText.setOnClickListener(null);
        editLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getShareMessage());

        setCreditsActive(false);
        setShareActive(true);
        setPasswordActive(false);
    }

    /**
     * Returns the password instructions for the current type, or an empty string for any other
     * type.
     */
    private String getLockMessage() {
        String message = "";
        switch (type) {
            case TYPE_SCORE:
                message = "关注微信公众号“exampleaccount”，回复“题库密码”，即可获取到密码";
                break;
            case TYPE_STUDY_DATA:
                message = "关注微信公众号“exampleaccount”，点击免费学习-获取密码，即可轻松解锁";
                break;
        }
        return message;
    }

    /**
     * Switches to the password tab: the title is hidden and the tip, made non-clickable, shows the
     * instructions next to the now visible password field.
     */
    private void showUnlockMode() {
        mode = 3; // 密码

        rightButton.setText("立即解锁");

        titleText.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(getLockMessage());
        tipText.setOnClickListener(null);
        editLayout.setVisibility(View.VISIBLE);

        setCreditsActive(false);
        setShareActive(false);
        setPasswordActive(true);
    }

    /**
     * An active label uses the main colour with its underline visible. An inactive one is grey
     * with the underline INVISIBLE, which keeps its space so the tab row does not shift.
     */
    private void setCreditsActive(boolean active) {
        if (active) {
            creditsText.setTextColor(mainColor);
            creditsLine.setVisibility(View.VISIBLE);
        }
        else {
            creditsText.setTextColor(greyColor);
            creditsLine.setVisibility(View.INVISIBLE);
        }
    }

    private void setShareActive(boolean active) {
        if (active) {
            shareText.setTextColor(mainColor);
            shareLine.setVisibility(View.VISIBLE);
        }
        else {
            shareText.setTextColor(greyColor);
            shareLine.setVisibility(View.INVISIBLE);
        }
    }

    private void setPasswordActive(boolean active) {
        if (active) {
            passwordText.setTextColor(mainColor);
            passwordLine.setVisibility(View.VISIBLE);
        }
        else {
            passwordText.setTextColor(greyColor);
            passwordLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from the right button according to mode; the button itself never hides the dialog, so
     * implementations decide whether to close it.
     */
    public abstract void onUnlockByCredits(int credits);

    public abstract void onUnlockByPassword(String password);

    public abstract void onUnlockByShare();

    /**
     * Routes every click in the dialog by view id.
     */
    class LockClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The tip is only clickable in credits mode; this opens sign-in and hides the
                // dialog.
                case R.id.dialog_credits_lock_tip:
                    ActivityNavigator.openUserSignIn(context);
                    hide();
                    break;
                case R.id.dialog_credits_lock_left:
                    hide();
                    break;
                case R.id.dialog_credits_lock_right:
                    // Password mode trims the input; an empty result shows a toast and keeps the
                    // dialog open without calling back.
                    if (mode == 3) {
                        String password = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.showShort(context, "请输入密码");
                        }
                        else {
                            onUnlockByPassword(password);
                        }
                    }
                    else if (mode == 1) {
                        onUnlockByShare();
                    }
                    else {
                        onUnlockByCredits(credits);
                    }
                    break;
                // A tab tap returns early when that tab is already active, so its views are not
                // rebuilt.
                case R.id.dialog_credits_lock_new_ll_credits:
                        if (mode == 2) return;
                        showUnlockByCredits();
                    break;
                case R.id.dialog_credits_lock_new_ll_share:
                        if (mode == 1) return;
                        showShareMode();
                        break;
                case R.id.dialog_credits_lock_new_ll_pw:
                    if (mode == 3) return;
                    showUnlockMode();
                    break;
                default:
                    break;
            }
        }
    }

}
