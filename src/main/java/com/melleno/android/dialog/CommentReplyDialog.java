/*
 * Bottom-anchored reply box that collects trimmed text and two selection flags, one for a file
 * attachment and one for an image, and passes them to the subclass through onSend. initView binds
 * the views, and one click-listener class routes the send button and the two attachment areas. The
 * flags attachmentShown and attachImgShown change only through setAttachmentShown and
 * setAttachImgShown, which keep each flag in step with its indicator text. When an unselected
 * attachment area is tapped, the subclass handles the choice and later marks it selected with
 * setAttachFileSelected or setImageSelected. reset and its aliases clear the text, restore the
 * default hint and clear both flags.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

/**
 * 描述：回复评论的对话框
 */
public abstract class CommentReplyDialog extends BaseDialog {

    /**
     * 拍照获取图片请求code
     */
    public static final int REQUEST_CODE_CAPTURE = 101;

    /**
     * 相册获取图片请求code
     */
    public static final int REQUEST_CODE_PICK = 102;

    /**
     * 文字最大长度
     */
    private static final int MAX_LENGTH = 140;

    /**
     * 文字最小长度
     */
    private static final int MIN_TEXT_LENGTH = 2;

    /**
     * 回复输入框
     */
    private EditText commentEdit;

    /**
     * 回复按钮
     */
    private TextView sendView;

    /**
     * 附件提示文字
     */
    private TextView attachmentText;

    /**
     * 附件图片提示文字
     */
    private TextView attachmentImgText;

    /**
     * 是否显示附件提示文字
     */
    private boolean attachmentShown = false;

    /**
     * 是否显示附件图片提示文字
     */
    private boolean attachImgShown = false;

    /**
     * 选择图片布局
     */
    private View attachImgLayout;

    /**
     * 选择附件布局
     */
    private View attachLayout;

    /**
     * When false, the send button skips the minimum-length check in isTextValid, so even empty
     * text is sent.
     */
    private boolean validate = true;//是否对输入内容进行校验

    public CommentReplyDialog(Context context) {
        super(context, R.layout.item_nurse_comment_reply_attachment);
    }

    @Override
    public void initView(View view) {
        commentEdit = view.findViewById(R.id.item_nurse_comment_reply_et);
        commentEdit.setVisibility(View.VISIBLE);

        sendView = view.findViewById(R.id.item_nurse_comment_reply_tv);
        sendView.setOnClickListener(new CommentReplyClickListener());

        attachmentText = view.findViewById(R.id.item_nurse_comment_reply_tv_attachment);
        attachmentImgText = view.findViewById(R.id.item_nurse_comment_reply_tv_attachment_img);

        // Both indicator views are bound just above because these setters change their visibility;
        // calling them earlier would hit null fields. Starting both flags as false keeps them
        // matched to the hidden indicators.
        setAttachmentShown(false);
        setAttachImgShown(false);

        attachImgLayout = view.findViewById(R.id.item_nurse_comment_reply_fl_attachment_img);
        attachLayout = view.findViewById(R.id.item_nurse_comment_reply_fl_attachment);

        attachImgLayout.setOnClickListener(new CommentReplyClickListener());
        attachLayout.setOnClickListener(new CommentReplyClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        // Anchored to the bottom at full screen width, with the soft keyboard requested visible so
        // typing can start as soon as the dialog opens.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 开放设置布局的显示与隐藏
     */
    public void setAttachVisible(boolean flage) {
        // Hiding the areas also removes their listeners so they cannot fire; showing them installs
        // fresh listeners. The selection flags are not touched here.
        if (flage) {
            attachImgLayout.setVisibility(View.VISIBLE);
            attachLayout.setVisibility(View.VISIBLE);
            attachImgLayout.setOnClickListener(new CommentReplyClickListener());
            attachLayout.setOnClickListener(new CommentReplyClickListener());
        } else {
            attachImgLayout.setVisibility(View.GONE);
            attachLayout.setVisibility(View.GONE);
            attachImgLayout.setOnClickListener(null);
            attachLayout.setOnClickListener(null);
        }
    }

    /**
     * 单独设置附件按钮的显示与隐藏
     */
    public void setAttachFileEnabled(boolean isVisible) {
        // Works like setAttachVisible but only for the file attachment area, leaving the image
        // area as it is.
        if (isVisible) {
            attachLayout.setVisibility(View.VISIBLE);
            attachLayout.setOnClickListener(new CommentReplyClickListener());
        } else {
            attachLayout.setVisibility(View.GONE);
            attachLayout.setOnClickListener(null);
        }
    }

    /**
     * Marks the file attachment as chosen or not; this flag is what onSend later receives.
     */
    public void setAttachFileSelected(boolean attachmentShown) {
        setAttachmentShown(attachmentShown);
    }

    public void setImageSelected(boolean attachImgShown) {
        setAttachImgShown(attachImgShown);
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * 回复按钮的监听事件
     */
    class CommentReplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_nurse_comment_reply_tv:
                    // With validation off, the dialog closes and sends straight away, whatever the
                    // text length.
                    if (!validate) {
                        hide();
                        onSend(getContent(), attachmentShown, attachImgShown);
                        return;
                    }

                    // If the check fails, isTextValid has already cleared the box and shown a
                    // hint, and the dialog stays open. hide runs before onSend, so the callback
                    // sees the dialog already closed.
                    if (isTextValid()) {
                        hide();
                        onSend(getContent(), attachmentShown, attachImgShown);
                    }
                    break;

                case R.id.item_nurse_comment_reply_fl_attachment_img:
                    // Tapping a selected image area only deselects it; only a tap on an unselected
                    // area reaches onAttachImgClick.
                    if (attachImgShown) {
                        setAttachImgShown(false);
                    } else {
                        onAttachImgClick();
                    }
                    break;

                case R.id.item_nurse_comment_reply_fl_attachment:
                    if (attachmentShown) {
                        setAttachmentShown(false);
                    } else {
                        onAttachmentClick();
                    }
                    break;
            }
        }
    }

    /**
     * 校验输入文字长度是否合法
     */
    private boolean isTextValid() {
        // Length is measured after trimming, so "  a " becomes "a" with length 1, which is below
        // the minimum of 2 and is rejected. The text is wiped so the hint becomes visible.
        if (getContent().length() < MIN_TEXT_LENGTH) {
            commentEdit.setText("");
            commentEdit.setHint("请至少输入2个字符以上哦");
            return false;
        }
        return true;
    }

    /**
     * 获取输入框里的内容
     */
    public String getContent() {
        // Leading and trailing whitespace is removed both for validation and for the text that
        // onSend receives.
        return commentEdit.getText().toString().trim();
    }

    public String getInputText() {
        return getContent();
    }

    public void setInputText(String content) {
        setText(content);
    }

    /**
     * 设置输入框里的显示文字
     */
    public void setText(String content) {
        // content must not be null, since its length is used to put the cursor at the end of the
        // text.
        commentEdit.setText(content);
        commentEdit.setSelection(content.length());
    }

    /**
     * 给输入框设置提示文字
     */
    public void showHint(String hint) {
        commentEdit.setText("");
        commentEdit.setHint(hint);
    }

    /**
     * 展示默认提示文字
     */
    public void showDefaultHint() {
        // The text is cleared because a hint shows only in an empty field.
        commentEdit.setText("");
        commentEdit.setHint(context.getResources().getString(R.string.comment_word_count));
    }

    /**
     * clearText, clearAfterSend and resetInput all delegate here, so they behave the same.
     */
    public void reset() {
        showDefaultHint();
        setAttachmentShown(false);
        setAttachImgShown(false);
    }

    public void clearText() {
        reset();
    }

    public void clearAfterSend() {
        reset();
    }

    public void resetInput() {
        reset();
    }

    /**
     * 设置附件提示文字是否显示
     */
    public void setAttachmentShown(boolean attachmentShown) {
        // Keeps the flag and the indicator in step; GONE also frees the indicator's layout space.
        this.attachmentShown = attachmentShown;
        if (attachmentShown) {
            attachmentText.setVisibility(View.VISIBLE);
        } else {
            attachmentText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置附件图片提示文字是否显示
     */
    public void setAttachImgShown(boolean attachImgShown) {
        this.attachImgShown = attachImgShown;
        if (attachImgShown) {
            attachmentImgText.setVisibility(View.VISIBLE);
        } else {
            attachmentImgText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示评论对话框
     */
    @Override
    public void show() {
        super.show();
        // The cursor is shown only while the dialog is shown, and hide turns it off again.
        commentEdit.setCursorVisible(true);
    }

    /**
     * 关闭评论对话框
     */
    @Override
    public void hide() {
        super.hide();
        commentEdit.setCursorVisible(false);
    }

    /**
     * desc:回复点击事件
     */
    public abstract void onSend(String contenct, boolean attachmentShown, boolean attachImgShown);

    /**
     * desc:附件按钮点击事件
     */
    public abstract void onAttachmentClick();

    /**
     * desc:图片附件按钮点击事件
     */
    public abstract void onAttachImgClick();

}
