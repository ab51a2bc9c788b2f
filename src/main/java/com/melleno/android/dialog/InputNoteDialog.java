/*
 * Bottom input dialog for a free-text note: setText prefills the box with the cursor at the end,
 * and tapping the confirm view closes the dialog and passes the raw text to the subclass's
 * onConfirm.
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
 * 描述:输入备注信息的对话框
 * <p/>
 */
public abstract class InputNoteDialog extends BaseDialog {

    /**
     * 输入框
     */
    private EditText inputEdit;

    /**
     * 确认按钮
     */
    private TextView confirmView;

    public InputNoteDialog(Context context) {
        super(context, R.layout.dialog_input_note);
    }

    @Override
    public void initView(View view) {
        inputEdit = view.findViewById(R.id.dialog_input_note_et);
        confirmView = view.findViewById(R.id.dialog_input_note_tv);
        confirmView.setOnClickListener(new InputNoteClickListener());
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        // Full-width bottom dialog that asks for the soft keyboard to be visible when it opens.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 设置对话框显示数据
     */
    public void setText(String text) {
        inputEdit.setText(text);
        // text must not be null; its length moves the cursor to the end.
        inputEdit.setSelection(text.length());
    }

    /**
     * desc:显示
     */
    @Override
    public void show() {
        super.show();
        inputEdit.setCursorVisible(true);
    }

    /**
     * desc:关闭
     */
    @Override
    public void hide() {
        super.hide();
        inputEdit.setCursorVisible(false);
    }

    /**
     * 事件监听者，控件处理点击事件
     */
    class InputNoteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every click closes the dialog first, before the view id is checked.
            hide();
            switch (v.getId()) {
                case R.id.dialog_input_note_tv://提交输入的文字
                    // The text is passed untrimmed, so empty or whitespace-only input still
                    // reaches onConfirm.
                    onConfirm(inputEdit.getText().toString());
                    break;
            }
        }
    }

    /**
     * desc:发送
     */
    public abstract void onConfirm(String content);

}
