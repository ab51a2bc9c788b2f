/*
 * Lets the user type a feedback message plus contact text and posts both to the feedback endpoint.
 * initView finds the views, attaches a text watcher to the content box and makes the send button
 * call onClick. A click runs submitFeedback, which builds the form body from both boxes and passes
 * it to the base class's submitInvite together with submitListener. When that request reports
 * success, cancelRequest asks the hosting presenter to close the screen.
 */
package com.melleno.android.fragment.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.listener.OnCloseListener;
import com.melleno.android.net.callback.InviteListCallback;
import com.melleno.android.util.DensityUtil;

public class FeedBackFragment extends BaseNetFragment implements View.OnClickListener {

    EditText contentInput;
    private EditText contactInput;
    TextView submitButton;

    /**
     * Only onTextChanged does any work: it enables the button while the content length is above
     * zero. Clearing the box, for example going from "a" to "", disables the button again. Only
     * the content box has this watcher, so text in the contact box alone never enables sending.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            submitButton.setEnabled(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * On success the screen closes through cancelRequest. On failure nothing happens here, so the
     * typed text stays in place for another try.
     */
    InviteListCallback submitListener = new InviteListCallback() {

        @Override
        protected void onRequestStart(boolean b) {

        }

        @Override
        protected void onRequestFinished(String s, boolean b) {
            if (b) {
                cancelRequest();
            }
        }

    };

    /**
     * Does nothing while presenter is null. Otherwise presenter must implement OnCloseListener, or
     * the cast throws ClassCastException.
     */
    final void cancelRequest() {
        if (presenter != null) {
            ((OnCloseListener) presenter).onClose();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    /**
     * The same url is passed for both url arguments. The body is rebuilt from the boxes on every
     * call.
     */
    public void submitFeedback(boolean byButton, String url) {
        submitInvite(5, byButton, url, url, buildParams(), submitListener);
    }

    public String getFeedbackUrl() {
        return ApiUrls.feedbacksUrl;
    }

    public String buildParams() {
        // Reads both boxes at call time, so it needs the views that initView found.
        return getParamsBuilder().buildFeedback(contentInput.getText().toString(),contactInput.getText().toString());
    }

    @Override
    public void initView() {
        setToolbarTitle("意见反馈", true);
        contentInput = findView(R.id.nurse_content_input);
        contentInput.addTextChangedListener(textWatcher);
        contactInput = findView(R.id.nurse_contact_input);
        submitButton = findView(R.id.send_button);
        submitButton.setOnClickListener(this);
        // The content box takes half of the screen height
        contentInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight(activity)/2));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_button:
                submitFeedback(false, getFeedbackUrl());
                break;
            default:
                break;
        }

    }


}
