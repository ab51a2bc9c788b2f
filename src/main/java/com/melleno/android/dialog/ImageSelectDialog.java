/*
 * Bottom sheet with rows for font size, a reward, a configurable local action, a copy action and
 * cancel. The font-size and reward rows start hidden. setLocalText, hideLocal and
 * setOperationVisible toggle the local row and its divider and swap row backgrounds so rounded
 * corners sit on the outermost visible rows. Each of these three methods then shows the dialog
 * itself. Every click hides the sheet before dispatching by view id.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ToastUtils;

/**
 * Bottom sheet whose local button calls onLocalClick and whose camera button copies
 * copyText to the clipboard.
 */
public abstract class ImageSelectDialog extends BaseDialog {

    private View fontSizeLayout;
    private TextView fontSizeText;
    private View rewardLayout;
    private TextView rewardText;
    private TextView localButton;
    private TextView cameraButton;
    private View lineView;

    private String copyText;

    public ImageSelectDialog(Context context) {
        super(context, R.layout.dialog_select_img, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View rootView) {
        fontSizeLayout = rootView.findViewById(R.id.dialog_select_ll_font_size);
        fontSizeText = rootView.findViewById(R.id.dialog_select_tv_font_size);

        rewardLayout = rootView.findViewById(R.id.dialog_select_ll_add_reward);
        rewardText = rootView.findViewById(R.id.dialog_select_tv_add_reward);
        // Hidden by default; setRewardVisible is the only method that shows it.
        rewardLayout.setVisibility(View.GONE);

        lineView = rootView.findViewById(R.id.dialog_select_img_line);
        localButton = rootView.findViewById(R.id.dialog_select_img_local);
        cameraButton = rootView.findViewById(R.id.dialog_select_img_camera);
        TextView cancelButton = rootView.findViewById(R.id.dialog_select_img_cancel);

        localButton.setOnClickListener(new ImageSelectClickListener());
        rewardLayout.setOnClickListener(new ImageSelectClickListener());
        cameraButton.setOnClickListener(new ImageSelectClickListener());
        cancelButton.setOnClickListener(new ImageSelectClickListener());

        // The camera row is relabelled as a copy action; its click copies copyText.
        cameraButton.setText("复制");
        fontSizeLayout.setOnClickListener(new ImageSelectClickListener());

        // Also gives the local button its top-rounded background, since it is then the top row.
        setFontSizeVisible(false);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(params);
    }

    public void setFontSizeVisible(boolean isVisible) {
        if (isVisible) {
            fontSizeLayout.setVisibility(View.VISIBLE);
            // With the font-size row above it, the local button loses its rounded top corners.
            localButton.setBackgroundResource(R.drawable.bg_white_grey_selector);
        } else {
            fontSizeLayout.setVisibility(View.GONE);
            localButton.setBackgroundResource(R.drawable.bg_white_grey_corner_12dp_top_selector);
        }
    }

    /**
     * Same as setFontSizeVisible: the flag controls visibility, not the enabled state.
     */
    public void setFontSizeEnabled(boolean isVisible) {
        setFontSizeVisible(isVisible);
    }

    public void setRewardVisible(boolean isVisible) {
        rewardLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    public void setCopyContent(String copyText) {
        setCopyText(copyText);
    }

    public void setOperationText(String text) {
        setLocalText(text);
    }

    public void setLocalText(String text) {
        // isShown reports false while the dialog window is not attached. So before the dialog is
        // showing, this branch runs even if the button is already visible; it only reapplies the
        // visibilities and the background.
        if (!localButton.isShown()) {
            localButton.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            // Camera now sits below the local row, so only its bottom corners are rounded.
            cameraButton.setBackgroundResource(R.drawable.bg_white_grey_corner_12dp_bottom_selector);
        }

        if (!TextUtils.isEmpty(text)) {
            localButton.setText(text);
        }

        // Changing the local row also opens the dialog, so callers need not call show.
        show();
    }

    public void hideLocal() {
        localButton.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        // With the local row gone, the camera row is both the top and the bottom row and gets all
        // corners rounded.
        cameraButton.setBackgroundResource(R.drawable.bg_white_grey_corner_12dp_selector);
        show();
    }

    /**
     * true hides the local row through hideLocal, including the background change. false hides it
     * too but leaves the camera background unchanged. Both show the dialog.
     */
    public void setOperationVisible(boolean isVisible) {
        if (isVisible) {
            hideLocal();
        } else {
            localButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            show();
        }
    }

    public void onFontSizeClick() {
    }

    public void onRewardClick() {
    }

    public abstract void onLocalClick();

    class ImageSelectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hiding comes first, so every row closes the sheet, including cancel, which matches
            // no case.
            hide();
            switch (v.getId()) {
                case R.id.dialog_select_img_local:
                    onLocalClick();
                    break;
                case R.id.dialog_select_img_camera:
                    // copyText is whatever setCopyText last stored, or null if it was never set.
                    ToastUtils.copyToClipboard(context, copyText);
                    ToastUtils.showToast(context, "已复制");
                    break;
                case R.id.dialog_select_ll_font_size:
                    onFontSizeClick();
                    break;
                case R.id.dialog_select_ll_add_reward:
                    onRewardClick();
                    break;
                default:
                    break;
            }
        }
    }
}
