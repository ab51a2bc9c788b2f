/*
 * Full-screen, non-cancelable guide overlay that points a tip bubble at a view on screen. The mode
 * chosen at construction selects one of five layouts and the rule for placing the bubble relative
 * to the source view. The bubble is measured once at construction so that show can offset it by
 * its own size. show places the bubble, shows the dialog and starts the circle animations; hide,
 * reached through the confirm button, dismisses the dialog, stops the animations and lets the
 * dismiss listener call onDismissed.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ScreenUtils;

public abstract class UserHelpDialog {

    public static final int MODE_BOTTOM_LEFT = 1;
    public static final int MODE_BOTTOM_RIGHT = 2;
    public static final int MODE_UP_LEFT = 3;
    public static final int MODE_UP_RIGHT = 4;
    public static final int MODE_UP_LEFT_AND_BOTTOM_LEFT = 5;
    private SafeDialog dialog;
    private AnimationDrawable circleAnimation;
    private AnimationDrawable bottomCircleAnimation;
    private int mode = MODE_BOTTOM_LEFT;
    private String content;
    private Context context;
    private View contentView;
    private int contentHeight;
    private int contentWidth;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private int scheduleItemHeight;
    private ImageView bottomLineView;

    /**
     * mode must be one of the five constants: any other value makes inflateLayout return null, and
     * initView then fails at its first findViewById.
     */
    public UserHelpDialog(Context context, String content, int mode) {
        this.context = context;
        this.content = content;
        this.mode = mode;
        initView();
    }

    private void initView() {
        // The local contentView is the whole layout set on the dialog; the field of the same name,
        // set below, is only the bubble that positionBubble moves.
        View contentView = inflateLayout();
        TextView tipContent = contentView.findViewById(R.id.dialog_user_help_content);
        tipContent.setText(content);
        ImageView confirm = contentView.findViewById(R.id.dialog_user_help_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Must run before show, since positionBubble reads topLayout and bottomLayout in the
        // combined mode.
        setupScheduleLines(contentView);

        ImageView circle = contentView.findViewById(R.id.dialog_user_help_circle);
        circle.setBackgroundResource(R.drawable.user_help_circle_anim);
        circleAnimation = (AnimationDrawable) circle.getBackground();
        this.contentView = contentView.findViewById(R.id.dialog_user_help_ll_content);
        // Measured with no limits while still detached, which gives the bubble's natural size;
        // positionBubble subtracts these sizes from the source view's coordinates.
        this.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentHeight = this.contentView.getMeasuredHeight();
        contentWidth = this.contentView.getMeasuredWidth();

        dialog = new SafeDialog(context, R.style.commonDialog);
        dialog.setContentView(contentView);
        // Back presses and outside taps are ignored, so the confirm button is the way to close the
        // overlay.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window is sized to the full screen so the bubble can be placed anywhere on it.
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = ScreenUtils.getScreenHeight(context);
        dialog.getWindow().setAttributes(lp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
    }

    private void setupScheduleLines(View contentView) {
        if (mode == MODE_UP_LEFT_AND_BOTTOM_LEFT) {
            topLayout = contentView.findViewById(R.id.dialog_user_help_ll_top);
            bottomLayout = contentView.findViewById(R.id.dialog_user_help_ll_bottom);
            ImageView bottomCircle = contentView.findViewById(R.id.dialog_user_help_circle_bottom);
            bottomCircle.setBackgroundResource(R.drawable.user_help_circle_anim);
            bottomCircleAnimation = (AnimationDrawable) bottomCircle.getBackground();
            // A quarter of 70 dp in pixels, truncated: at density 3, 210 / 4 gives 52.
            scheduleItemHeight = ScreenUtils.dpToPx(contentView.getContext(), 70) / 4;
            final int screenHeight = ScreenUtils.getScreenHeight(contentView.getContext());
            Logger.logInfo("info", "scheduleItemHeight: " + scheduleItemHeight);
            Logger.logInfo("info", "screenHeight: " + screenHeight);
            bottomLineView = contentView.findViewById(R.id.dialog_user_help_line_bottom);
            // The listener runs after the first layout pass, when the line's screen position is
            // known.
            bottomLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first call so the height is set only once; below API
                    // 16 the older method name is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bottomLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bottomLineView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int[] location = new int[2];
                    bottomLineView.getLocationOnScreen(location);
                    Logger.logInfo("info", "height: " + location[1]);
                    // Stretches the line from its top down to three item heights above the screen
                    // bottom: a 1920 px screen, a line top at 1200 and an item height of 52 give
                    // 1920 - 1200 - 156 = 564.
                    int layoutHeight = screenHeight - location[1] - (scheduleItemHeight * 3);
                    // The cast requires the line's parent to be a LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLineView.getLayoutParams();
                    lp.height = layoutHeight;
                    bottomLineView.setLayoutParams(lp);
                }
            });
        }
    }

    private View inflateLayout() {
        View layout = null;
        switch (mode) {
            case MODE_BOTTOM_LEFT:
                layout = LayoutInflater.from(context).inflate(R.layout.dialog_user_help_bottom_left, null);
                break;
            case MODE_BOTTOM_RIGHT:
                layout = LayoutInflater.from(context).inflate(R.layout.dialog_user_help_bottom_right, null);
                break;
            case MODE_UP_LEFT:
                layout = LayoutInflater.from(context).inflate(R.layout.dialog_user_help_up_left, null);
                break;
            case MODE_UP_RIGHT:
                layout = LayoutInflater.from(context).inflate(R.layout.dialog_user_help_up_right, null);
                break;
            case MODE_UP_LEFT_AND_BOTTOM_LEFT:
                layout = LayoutInflater.from(context).inflate(R.layout.dialog_user_help_up_left_and_bottom_left2, null);
                break;
        }
        return layout;
    }

    private void positionBubble(View sourceView, float x, float y) {
        int loc[] = new int[2];
        // getLocationOnScreen gives the source view's top-left corner, and each mode below adds
        // the offsets to it.
        sourceView.getLocationOnScreen(loc);
        Logger.logInfo("info", "CUR_MODE: " + mode);
        Logger.logInfo("info", "x: " + loc[0]);
        Logger.logInfo("info", "y: " + loc[1]);
        Logger.logInfo("info", "getWidth: " + sourceView.getWidth());
        Logger.logInfo("info", "getHeight: " + sourceView.getHeight());
        switch (mode) {
            case MODE_BOTTOM_LEFT:
                contentView.setX(loc[0] + x);
                // The bubble sits above the source, with its bottom edge at the source's top: a
                // source at (100, 800) and a bubble height of 300 give (100, 500).
                contentView.setY(loc[1] - contentHeight + y);
                break;
            case MODE_BOTTOM_RIGHT:
                // The bubble's right edge lands on the source's horizontal center: source x 600,
                // source width 80 and bubble width 400 give 600 - 400 + 40 = 240.
                contentView.setX(loc[0] - contentWidth + sourceView.getWidth() / 2 + x);
                contentView.setY(loc[1] - contentHeight + y);
                break;
            case MODE_UP_LEFT:
                contentView.setX(loc[0] + x);
                contentView.setY(loc[1] + y);
                break;
            case MODE_UP_RIGHT:
                // Lines up the bubble's right edge with the source's left edge.
                contentView.setX(loc[0] - contentWidth + x);
                contentView.setY(loc[1] + y);
                break;
            case MODE_UP_LEFT_AND_BOTTOM_LEFT:
                contentView.setY(loc[1] + y);
                // The horizontal offset is not used here. The bubble's x is fixed at one item
                // height, topLayout's x is the source's right edge minus 10, and bottomLayout's x
                // is half an item height.
                contentView.setX(scheduleItemHeight);
                topLayout.setX(loc[0] + sourceView.getWidth() - 10);
                bottomLayout.setX(scheduleItemHeight / 2);
                break;
        }
    }

    public void show(View sourceView, float xOffset, float yOffset) {
        // Positions the bubble only when it is not already showing, so a second call on a visible
        // overlay changes nothing.
        if (dialog != null && !dialog.isShowing()) {
            positionBubble(sourceView, xOffset, yOffset);
            dialog.show();
            circleAnimation.start();
            startAnimations();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            // Dismissing fires the listener, so onDismissed runs on every hide that closes the
            // overlay.
            dialog.dismiss();
            circleAnimation.stop();
            stopAnimations();
        }
    }

    private void startAnimations() {
        if (mode == MODE_UP_LEFT_AND_BOTTOM_LEFT && bottomCircleAnimation != null) {
            bottomCircleAnimation.start();
        }
    }

    private void stopAnimations() {
        if (mode == MODE_UP_LEFT_AND_BOTTOM_LEFT && bottomCircleAnimation != null) {
            bottomCircleAnimation.stop();
        }
    }

    public void release() {
        hide();
        // hide stops this animation only when the dialog is showing; this line stops one that is
        // still running in any other case.
        if (circleAnimation != null && circleAnimation.isRunning()) {
            circleAnimation.stop();
        }
        circleAnimation = null;
        bottomCircleAnimation = null;
        dialog = null;
    }


    public abstract void onDismissed();
}
