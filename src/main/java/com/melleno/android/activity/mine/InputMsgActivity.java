/*
 * Collects one line of text and returns it to the caller as the "result" extra with RESULT_OK. The
 * starting intent supplies the toolbar title, any prefilled text and an integer requestCode.
 * setHintText and showEmptyTip both branch on that requestCode, so initViews must run first to
 * fill requestCode and inputEdit. Tapping the toolbar's right-hand "保存" text runs submit, which
 * rejects empty input and otherwise finishes with the text.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.utils.ToastUtils;

public class InputMsgActivity extends BaseNewSwipeActivity {

    private String title;

    private String content;

    /**
     * Read from the intent with a default of 0. Zero matches no case in either switch, so the
     * field gets no hint, no length limit and no empty-input toast.
     */
    private int requestCode;

    private EditText inputEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_msg);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }

        setToolbarTitle(title, true);
        setRightText("保存", clickListener);

        inputEdit = findView(R.id.activity_input_msg_et);
        // Keeps the entry to a single line, matching the single value this screen returns.
        inputEdit.setSingleLine();
        if (!TextUtils.isEmpty(content)) {
            inputEdit.setText(content);
            // Moves the cursor to the end of the prefilled text. For example, content "Li" puts
            // the cursor at index 2, so typing appends.
            inputEdit.setSelection(content.length());
        }
        setHintText();
    }

    // 设置提示信息
    private void setHintText() {
        // Each supported code gets its own hint. Code 27 shows a warning that long cards display
        // incompletely in the week view, rather than a prompt.
        switch (requestCode) {
            case 12:
                inputEdit.setHint("请输入姓名");
                // Only code 12 also limits length: LengthFilter(8) refuses characters beyond the
                // eighth.
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 15:
                inputEdit.setHint("请输入学校名称");
                break;
            case 16:
                inputEdit.setHint("请输入单位名称");
                break;
            case 17:
                inputEdit.setHint("请输入科室名称");
                break;
            case 27:
                inputEdit.setHint("名片过长将在排班表周视图上显示不全");
                break;
            case 55:
                inputEdit.setHint("请输入小组名称");
                break;
            default:
                break;
        }
    }

    // 空输入提示
    private void showEmptyTip() {
        // Uses the same codes as setHintText, so a new code needs a case in both switches. Code
        // 27's toast asks for the card text even though its hint is a warning.
        switch (requestCode) {
            case 12:
                ToastUtils.showTip(activity, "请输入姓名");
                break;
            case 15:
                ToastUtils.showTip(activity, "请输入学校名称");
                break;
            case 16:
                ToastUtils.showTip(activity, "请输入单位名称");
                break;
            case 17:
                ToastUtils.showTip(activity, "请输入科室名称");
                break;
            case 27:
                ToastUtils.showTip(activity, "请输入小组名片");
                break;
            case 55:
                ToastUtils.showTip(activity, "请输入小组名称");
                break;
            default:
                break;
        }
    }

    // 提交结果
    private void submit() {
        // On empty input the activity stays open. For a code with no case here, nothing is shown
        // at all.
        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
            showEmptyTip();
            return;
        }
        String result = "";
        if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
            result = inputEdit.getText().toString();
        }
        Intent intent = new Intent();
        // The caller reads the text back under the key "result".
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Fragment createFragment() {
        // This screen's input comes from its own layout, so it creates no fragment and also
        // reports false from shouldAttachFragment.
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean shouldAttachFragment() {
        return false;
    }

    /**
     * Created as a field initializer, so it already exists when initViews passes it to
     * setRightText.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares the view id, so only the toolbar's right-hand text triggers submit.
            if (v.getId() == R.id.toolbar_tv_right) {
                submit();
            }
        }
    };
}
