/*
 * Lets the user edit a short join-request message for a group and hands it back to the calling
 * activity. The field is prefilled with a greeting plus the stored user name and capped at 20
 * characters, with a live "n/20" counter. Tapping the title-bar send action sets the text as the
 * "content" extra with RESULT_OK and then goes back. No network request is made here, so the
 * request hooks return null and the result hook is empty. initViews must run before initData,
 * because initData writes into the field that initViews looks up.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.utils.AppPreferences;

public class GroupApplyInputTipFragment extends BaseNetFragment {
    /**
     * Cap on the message length; the watcher's comparison and substring, and the "/20" suffix in
     * updateCount, use the literal 20, so all of them must change together.
     */
    private static final int maxLength = 20;

    private EditText etContent;
    private TextView tvCount;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_group_apply_input_tip, container, false);
    }

    @Override
    public void initViews() {
        setTitle("加入小组", true);
        setRightText("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent exactly as typed, with no trimming, so an empty field returns an empty
                // string rather than no extra.
                String result = etContent.getText().toString();

                // 设置结果返回给上一页面
                Intent intent = new Intent();
                intent.putExtra("content", result);
                // The result is set before going back so the caller receives it when this screen
                // closes.
                activity.setResult(Activity.RESULT_OK, intent);

                notifyBackClick();
            }
        });

        etContent = findView(R.id.fragment_group_apply_input_tip_et_content);
        tvCount = findView(R.id.fragment_group_apply_input_tip_tv_count);

        // Attached here so that the prefilled text written in initData also goes through the
        // watcher and sets the counter.
        etContent.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s, so the check always sees the full current
            // text.
            String text = etContent.getText().toString();
            if (TextUtils.isEmpty(text)) {
                updateCount(0);
            } else {
                int length = text.length();
                // Example: pasting to reach 25 characters sets the counter to 20/20, keeps the
                // first 20 characters and puts the cursor at the end. The setText call fires this
                // method again with length 20, which takes the else branch, so it does not loop.
                if (length > 20) {
                    updateCount(maxLength);
                    etContent.setText(text.substring(0, 20));
                    etContent.setSelection(maxLength);
                } else {
                    updateCount(length);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {

    }

    @Override
    public void initData() {
        etContent.setText("您好，我是" + AppPreferences.getUserName(activity));
        // Puts the cursor after the prefilled greeting so typing continues the message.
        etContent.setSelection(etContent.getText().length());
    }

    private void updateCount(int length) {
        // Example: a 7-character message shows "7/20".
        tvCount.setText(length + "/20");
    }
}
