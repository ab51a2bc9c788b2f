/*
 * Lets a user replace their phone number. They enter the current password and the new phone,
 * request a type-3 SMS code for that phone, and then submit all three values. The get-code button
 * runs a countdown that sendCodeCallback resets on any error or non-OK reply. A text watcher
 * enables OK only while isFormValid passes. On success, changeCallback stores the new phone in
 * AppPreferences, shows a toast and closes through the parent listener, and a loading indicator
 * covers the request.
 */
package com.melleno.android.fragment.mine;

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
import com.melleno.android.net.callback.TextCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SmsCodeTimer;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.ClearEditText;
import com.melleno.android.view.ShowHidePasswordEditText;

import okhttp3.Call;
import okhttp3.Request;

public class UserChangePhoneFragment extends BaseNetFragment implements View.OnClickListener {

    private TextView okButton;
    private ShowHidePasswordEditText curPasswordEditText;
    private ClearEditText phoneEditText;
    private ClearEditText codeEditText;
    private TextView getCodeButton;

    /**
     * Created in initViews and used only for the SMS-code request. It is flushed in onDestroy.
     */
    private ApiRequester requestHelper;

    /**
     * Created lazily by getCountDownHelper, and cancelled and cleared in onDestroy.
     */
    private SmsCodeTimer countDownHelper;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_change_phone, container, false);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.userProfileUrl;
    }

    @Override
    public String getRequestUrl() {
        // The fields are read untrimmed here, while the SMS request in onClick trims the phone.
        final String password = curPasswordEditText.getText().toString();
        final String phone = phoneEditText.getText().toString();
        final String code = codeEditText.getText().toString();
        return getApiService().changePhoneParams(password, phone, code);
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {
        // The URL is rebuilt from the current field texts on every submit.
        final String url = getRequestUrl();
        request(6, cache, requestTag, requestTag, url, changeCallback);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        setTitle("更换手机", true);

        requestHelper = new ApiRequester(getHttpManager());

        curPasswordEditText = findView(R.id.fragment_user_change_phone_cur_pw);
        phoneEditText = findView(R.id.fragment_user_change_phone_phone);
        codeEditText = findView(R.id.fragment_user_change_phone_code);

        // All three inputs share one watcher, so editing any of them re-checks the form.
        curPasswordEditText.addTextChangedListener(textWatcher);
        phoneEditText.addTextChangedListener(textWatcher);
        codeEditText.addTextChangedListener(textWatcher);

        okButton = findView(R.id.fragment_user_change_phone_ok);
        getCodeButton = findView(R.id.fragment_user_change_phone_getcode);
        getCodeButton.setOnClickListener(this);
        // OK starts disabled until the watcher finds the form valid.
        okButton.setEnabled(false);
        okButton.setOnClickListener(this);
    }

    BaseResponseCallback changeCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            onBaseResult((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // The loading indicator is shown when the change request starts and hidden in onAfter.
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hide();
        }

        public void onBaseResult(BaseResponse baseResponse) {
            ResponseChecker.showError(activity, baseResponse);
            if (ResponseChecker.isSuccess(baseResponse)) {
                // After success, the phone field's untrimmed text is saved as the stored phone
                // before the screen closes.
                AppPreferences.setPhone(activity, phoneEditText.getText().toString());
                ToastUtils.showToast(activity, "已更换手机号");
                notifyParentSuccess();
            }
        }
    };

    TextCallback sendCodeCallback = new TextCallback() {
        @Override
        public void onResponse(Object response) {
            onTextResult((TextBean) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            getCountDownHelper().resetButton();
        }

        // The server's message is shown whether or not the request worked. The countdown is reset
        // only when the reply is not OK, so a failed send can be retried at once.
        public void onTextResult(TextBean textBean) {
            ToastUtils.showToast(activity, textBean.message);
            if (!ResponseChecker.isOk(textBean)) {
                getCountDownHelper().resetButton();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Flushes the requester's pending URLs and cancels the countdown timer when the fragment
        // is destroyed.
        super.onDestroy();
        if (requestHelper != null) {
            requestHelper.flushPendingUrls();
        }
        if (countDownHelper != null) {
            countDownHelper.cancelTimer();
            countDownHelper = null;
        }
    }

    /**
     * The timer is bound to getCodeButton, which is assigned in initViews, so this must run after
     * initViews.
     */
    private SmsCodeTimer getCountDownHelper() {
        if (countDownHelper == null) {
            countDownHelper = new SmsCodeTimer(getCodeButton);
        }
        return countDownHelper;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.fragment_user_change_phone_getcode:
                // The countdown starts only after checkPhoneInput accepts the number, and it
                // starts before the type-3 code request is sent.
                if (ToastUtils.checkPhoneInput(activity, phoneEditText)) {
                    getCountDownHelper().startCountdown();
                    final String phoneNumber = phoneEditText.getText().toString().trim();
                    requestHelper.requestSmsCode(phoneNumber, 3, sendCodeCallback);
                }
                break;
            case R.id.fragment_user_change_phone_ok:
                onRequestResult(false, getRequestTag());
                break;
        }

    }

    /**
     * The phone must be at least 11 characters and the code non-empty. The current password must
     * be at least 6 characters. For example, phone "13800000000", code "1" and password "abc123"
     * pass, while password "abc12" fails.
     */
    private boolean isFormValid() {
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }

        if (TextUtils.isEmpty(codeEditText.getText().toString())) {
            return false;
        }

        final String console = curPasswordEditText.getText().toString();
        if (TextUtils.isEmpty(console) || console.length() < 6) {
            return false;
        }

        return true;
    }

    private void notifyParentSuccess() {
        // backListener is cast to CloseableListener, so a listener of any other type throws
        // ClassCastException here.
        if (backListener != null) {
            ((CloseableListener) backListener).onClose();
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each edit of any of the three fields and keeps OK's enabled state in step
            // with isFormValid.
            if (isFormValid()) {
                ViewUtils.setButtonEnabled(true, okButton);
            } else {
                ViewUtils.setButtonEnabled(false, okButton);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
