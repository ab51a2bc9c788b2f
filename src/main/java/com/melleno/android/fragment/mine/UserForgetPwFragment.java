/*
 * Runs the reset-password-by-SMS screen. The three input fields share one text watcher, which
 * enables the confirm button only when isInputValid accepts the phone, code and password. The
 * get-code button checks the phone, starts a lazily created countdown timer and asks
 * smsCodeRequest for a code; getCodeCallback resets the button when that request errors or the
 * reply is not a success. The confirm button calls onRequestResult, which rebuilds the reset URL
 * from the current field text and sends it with resetPwCallback; on success the host activity
 * finishes with RESULT_OK and the phone as an extra. onDestroy flushes pending SMS requests and
 * cancels the timer.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.TextBean;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.TextBeanCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SmsCodeTimer;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.ClearEditText;
import com.melleno.android.view.ShowHidePasswordEditText;

import okhttp3.Call;

public class UserForgetPwFragment extends BaseNetFragment {

    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private ShowHidePasswordEditText pwEdit;
    private TextView okButton;
    private TextView getCodeButton;
    /**
     * Built in initViews on the fragment's HTTP manager and kept apart from the reset request;
     * onDestroy flushes its pending URLs.
     */
    private ApiRequester smsCodeRequest;
    /**
     * Created lazily by getCountDownTimer and nulled in onDestroy, so it exists only after the
     * first get-code click or callback.
     */
    private SmsCodeTimer countDownTimer;//验证码计时器

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_forget_pw, container, false);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.userProfileUrl;
    }

    @Override
    public String getRequestUrl() {
        // The text is read untrimmed, unlike the SMS request, which trims the phone, so spaces
        // typed here are passed on as they are.
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String pw = pwEdit.getText().toString();
        return getApiService().resetPasswordBySmsParams(phone, code, pw);
    }


    @Override
    public void onRequestResult(boolean cache, String additionalTag) {
        // The URL is rebuilt from the fields at call time, so it matches the inputs at the moment
        // of the click; the same additionalTag fills both tag arguments.
        request(6, cache, additionalTag, additionalTag, getRequestUrl(), resetPwCallback);
    }

    @Override
    public void initViews() {
        smsCodeRequest = new ApiRequester(getHttpManager());
        phoneEdit = findView(R.id.fragment_user_forget_pw_phone);
        codeEdit = findView(R.id.fragment_user_forget_pw_code);
        pwEdit = findView(R.id.fragment_user_forget_pw_pw);
        // One shared watcher means an edit in any field re-checks the whole form; until the first
        // edit, okButton keeps whatever enabled state the layout gives it.
        phoneEdit.addTextChangedListener(inputWatcher);
        codeEdit.addTextChangedListener(inputWatcher);
        pwEdit.addTextChangedListener(inputWatcher);
        okButton = findView(R.id.fragment_user_forget_pw_ok);
        getCodeButton = findView(R.id.fragment_user_forget_pw_getcode);
        okButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        setTitle("忘记密码", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set only in initViews, so it can still be null here if the views were never
        // initialised.
        if (smsCodeRequest != null) {
            smsCodeRequest.flushPendingUrls();
        }
        // Cancels any countdown started from the get-code button and drops the reference.
        if (countDownTimer != null) {
            countDownTimer.cancelTimer();
            countDownTimer = null;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener and are told apart by view id.
            switch (v.getId()) {
                case R.id.fragment_user_forget_pw_ok: {
                    onRequestResult(false, getRequestTag());
                    break;
                }
                case R.id.fragment_user_forget_pw_getcode: {
                    // The countdown starts before the request is sent, so the button is locked at
                    // once; getCodeCallback undoes this on error or an unsuccessful reply.
                    if (ToastUtils.isPhoneValid(activity, phoneEdit)) {
                        getCountDownTimer().startCountdown();
                        String phone = phoneEdit.getText().toString().trim();
                        smsCodeRequest.requestSmsCode(phone, 4, getCodeCallback);
                    }
                    break;
                }
            }
        }
    };


    BaseResponseCallback resetPwCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((BaseResponse) o);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        // checkResponse runs for every reply, but only a success shows the toast, returns the
        // untrimmed phone to the caller and finishes; a failed reset leaves the screen open.
        public void handleResponse(BaseResponse response) {
            ResponseChecker.checkResponse(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                ToastUtils.showToast(activity, "已修改");
                Intent result = new Intent();
                result.putExtra("phone", phoneEdit.getText().toString());
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        }
    };


    TextBeanCallback getCodeCallback = new TextBeanCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((TextBean) o);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed request must free the button again, or it would stay locked until the
            // countdown ends.
            getCountDownTimer().resetButton();
        }

        public void handleResponse(TextBean textBean) {
            // The message is always shown; the button is reset only when the text response does
            // not count as success.
            ToastUtils.showToast(activity, textBean.message);
            if (!ResponseChecker.isTextSuccess(textBean)) {
                getCountDownTimer().resetButton();
            }
        }
    };

    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isInputValid()) {
                ViewUtils.setViewEnabled(true, okButton);
            } else {
                ViewUtils.setViewEnabled(false, okButton);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 获取验证码计时器
     */
    private SmsCodeTimer getCountDownTimer() {
        // Bound to getCodeButton on first use, so initViews must have run before any click or
        // callback reaches this.
        if (countDownTimer == null) {
            countDownTimer = new SmsCodeTimer(getCodeButton);
        }
        return countDownTimer;
    }

    /**
     * 验证输入是否有效
     */
    private boolean isInputValid() {
        // The phone needs at least 11 characters of any kind, the code must be non-empty and the
        // password needs at least 6 characters; e.g. a 10-character phone such as "1380013800"
        // keeps the button disabled however the other fields are filled.
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        String pw = pwEdit.getText().toString();
        return !(TextUtils.isEmpty(pw) || pw.length() < 6);
    }

    private void cancelRequest() {
        if (backListener != null) {
            ((CloseableListener) backListener).onClose();
        }
    }
}
