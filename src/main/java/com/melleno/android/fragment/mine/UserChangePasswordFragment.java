/*
 * Lets a user change their password. Old and new password fields feed a text watcher that enables
 * the submit button only while both hold at least 6 characters. A click sends a change-password
 * request built from both raw field values. A loading indicator is shown from onBefore until
 * onAfter. Errors are reported through ResponseChecker.showError, and on success a toast is shown
 * and the parent listener's onClose is called.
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
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.ShowHidePasswordEditText;

import okhttp3.Call;
import okhttp3.Request;

public class UserChangePasswordFragment extends BaseNetFragment implements View.OnClickListener {

    private ShowHidePasswordEditText oldPasswordEditText;
    private ShowHidePasswordEditText newPasswordEditText;
    private TextView submitButton;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_change_password, container, false);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.userProfileUrl;
    }

    /**
     * The values are not trimmed, so leading or trailing spaces are sent as part of the passwords.
     */
    @Override
    public String getRequestUrl() {
        final String password = oldPasswordEditText.getText().toString();
        final String repeat = newPasswordEditText.getText().toString();
        return getApiService().changePasswordParams(password, repeat);
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {
        final String url = getRequestUrl();
        request(6, cache, requestTag, requestTag, url, changeCallback);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        setTitle("修改密码", true);

        submitButton = findView(R.id.fragment_user_change_password_ok);
        submitButton.setOnClickListener(this);
        // Starts disabled. Only the text watcher enables it, once isFormValid passes.
        submitButton.setEnabled(false);

        oldPasswordEditText = findView(R.id.fragment_user_change_password_old);
        newPasswordEditText = findView(R.id.fragment_user_change_password_new);
        // Both fields share one watcher, so a change in either re-checks the whole form.
        oldPasswordEditText.addTextChangedListener(textWatcher);
        newPasswordEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Each password needs at least 6 characters. For example "12345" fails and "123456" passes.
     * The two values are never compared with each other.
     */
    private boolean isFormValid() {
        final String console = oldPasswordEditText.getText().toString();
        final String repeat = newPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(console) || console.length() < 6) {
            return false;
        }

        if (TextUtils.isEmpty(repeat) || repeat.length() < 6) {
            return false;
        }

        return true;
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
            // The loading indicator is shown when the request starts and hidden in onAfter.
            getLoadingHelper().show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            getLoadingHelper().hide();
        }

        public void onBaseResult(BaseResponse baseResponse) {
            // showError runs first. Only a successful response leads to the toast and closing the
            // screen.
            ResponseChecker.showError(activity, baseResponse);
            if (ResponseChecker.isSuccess(baseResponse)) {
                ToastUtils.showToast(activity, "已修改密码");
                notifyParentSuccess();
            }
        }
    };

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.fragment_user_change_password_ok:
                onRequestResult(false, getRequestTag());
                break;
        }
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
            // Recomputed on every edit, so deleting a character below the minimum disables the
            // button again.
            if (isFormValid()) {
                ViewUtils.setButtonEnabled(true, submitButton);
            } else {
                ViewUtils.setButtonEnabled(false, submitButton);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
