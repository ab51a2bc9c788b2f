/*
 * Lets a user bind a phone number by requesting an SMS code and then submitting a registration
 * request built from the phone, code and password fields, plus the identity values given to
 * setBindArgs. The get-code button starts a countdown and asks for a type-2 SMS code. If that
 * reply carries extra code 7, the password and invite fields are shown and a type-1 code is
 * requested. Submitting runs through onRequestResult to bindCallback. An extra code 17 opens a
 * dialog that can resubmit with no invite code. On success the session and password are saved,
 * then the profile is fetched, and only after that is the parent listener closed.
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
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.TextBean;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.net.callback.TextCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.net.callback.OrderInfoCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.utils.SmsCodeTimer;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ViewUtils;
import com.melleno.android.view.ClearEditText;
import com.melleno.android.view.ShowHidePasswordEditText;

import okhttp3.Call;

public class UserBindPhoneFragment extends BaseNetFragment {

    private ClearEditText phoneEditText;
    private ClearEditText codeEditText;
    private ShowHidePasswordEditText passwordEditText;
    private TextView okButton;
    private TextView lawButton;
    private TextView getCodeButton;

    /**
     * Created in initViews and used for both SMS-code requests and the profile request; its
     * pending URLs are flushed in onDestroy.
     */
    private ApiRequester requestHelper;
    /**
     * Created lazily by getCountDownHelper. onDestroy cancels it and sets it to null, so any later
     * call builds a fresh timer.
     */
    private SmsCodeTimer countDownHelper;

    private ClearEditText inviteIdEditText;
    /**
     * Read from the invite field on every OK click. The invite dialog's right button clears it to
     * an empty string before resubmitting.
     */
    private String inviteCode;
    private CommonTipDialog inviteDialog;

    /**
     * These four are set only by setBindArgs. If that is never called they keep their defaults (0
     * and null) and are sent like that in the registration URL.
     */
    private int userType;
    private String realName;
    private String idNumber;
    private String extraInfo;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_register, container, false);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.usersUrl;
    }

    /**
     * Reads every input at call time, trimmed, so each submit sends what is on screen at that
     * moment rather than a cached copy.
     */
    @Override
    public String getRequestUrl() {
        final String phone = phoneEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString().trim();
        final String code = codeEditText.getText().toString().trim();
        return getApiService().registerParams(phone, password,
                realName, code, userType, idNumber, extraInfo, inviteCode);
    }

    /**
     * The URL is rebuilt on each call. An empty URL means no request is made, and bindCallback is
     * never reached.
     */
    @Override
    public void onRequestResult(boolean cache, String requestTag) {
        final String url = getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        request(5, cache, requestTag, requestTag, url, bindCallback);
    }

    @Override
    public void initViews() {
        requestHelper = new ApiRequester(getHttpManager());
        // The name row of the shared register layout is not used for binding, so it is hidden.
        View nameView = findView(R.id.fragment_user_register_name);
        nameView.setVisibility(View.GONE);

        inviteIdEditText = findView(R.id.fragment_user_register_invite_id);

        phoneEditText = findView(R.id.fragment_user_register_phone);
        codeEditText = findView(R.id.fragment_user_register_code);
        passwordEditText = findView(R.id.fragment_user_register_pw);

        // All three inputs share one watcher, so editing any of them re-evaluates whether OK is
        // enabled.
        phoneEditText.addTextChangedListener(textWatcher);
        codeEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        // Password and invite start hidden. The type-2 SMS reply decides whether they become
        // visible.
        passwordEditText.setVisibility(View.GONE);
        inviteIdEditText.setVisibility(View.GONE);

        okButton = findView(R.id.fragment_user_register_ok);
        lawButton = findView(R.id.fragment_user_register_law);
        getCodeButton = findView(R.id.fragment_user_register_getcode);
        okButton.setOnClickListener(clickListener);
        lawButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
    }

    /**
     * Only stores the values. They take effect at the next getRequestUrl call, so this must run
     * before OK is pressed for them to be sent.
     */
    public void setBindArgs(int userType, String realName, String idNumber, String extraInfo) {
        this.userType = userType;
        this.realName = realName;
        this.idNumber = idNumber;
        this.extraInfo = extraInfo;

        if (!TextUtils.isEmpty(realName)) {

        }
        if (!TextUtils.isEmpty(idNumber)) {

        }
        if (!TextUtils.isEmpty(extraInfo)) {

        }

    }

    @Override
    public void initData() {
        setTitle("绑定手机号", true);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.fragment_user_register_getcode:
                    // The countdown starts before the request is sent, so the button is locked at
                    // once. The callbacks unlock it when something fails.
                    if (ToastUtils.checkPhoneInput(activity, phoneEditText)) {
                        getCountDownHelper().startCountdown();
                        final String phoneNumber = phoneEditText.getText().toString().trim();
                        requestHelper.requestSmsCode(phoneNumber, 2, sendCodeCallback);
                    }
                    break;
                case R.id.fragment_user_register_ok:
                    // Taken from the invite field even while that field is hidden.
                    inviteCode = inviteIdEditText.getText().toString().trim();
                    onRequestResult(false, getRequestTag());
                    break;
                case R.id.fragment_user_register_law:
                    ActivityNavigator.openWebCommon(activity,
                            getResources().getString(R.string.agreement), ApiUrls.protocolPageUrl);
                    break;
            }
        }
    };

    /**
     * Handles the reply to the type-2 code request. A network error unlocks the get-code button so
     * the user can try again.
     */
    TextCallback sendCodeCallback = new TextCallback() {
        @Override
        public void onResponse(Object response) {
            onTextResult((TextBean) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            getCountDownHelper().resetButton();
        }

        public void onTextResult(TextBean textBean) {
            if (ResponseChecker.isOk(textBean)) {
                // Extra code 7 reveals the password and invite fields and asks for a second,
                // type-1 code, while the countdown keeps running. Once the password field is
                // visible, isFormValid also requires a password of at least 6 characters. The OK
                // button picks this up at the next text change.
                if (textBean.extraInfo != null
                        && textBean.extraInfo.code == 7) {
                    passwordEditText.setVisibility(View.VISIBLE);
                    inviteIdEditText.setVisibility(View.VISIBLE);

                    final String phoneNumber = phoneEditText.getText().toString().trim();
                    requestHelper.requestSmsCode(phoneNumber, 1, resendCodeCallback);
                } else {
                    passwordEditText.setVisibility(View.GONE);
                    inviteIdEditText.setVisibility(View.GONE);
                }
            } else {
                // When the reply is not OK, the server's message is shown and the countdown is
                // reset, so a new code can be requested straight away.
                ToastUtils.showToast(activity, textBean.message);
                getCountDownHelper().resetButton();
            }
        }
    };

    /**
     * Handles the type-1 code request. A successful reply needs no action; only an error unlocks
     * the get-code button.
     */
    TextCallback resendCodeCallback = new TextCallback() {
        @Override
        public void onResponse(Object response) {
        }

        @Override
        public void onError(Call call, Exception e) {
            getCountDownHelper().resetButton();
        }
    };

    OrderInfoCallback bindCallback = new OrderInfoCallback() {
        @Override
        public void onResponse(Object response) {
            onOrderResult((OrderInfo) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void onOrderResult(OrderInfo orderInfo) {
            // Extra code 17 is checked before showError, so this case shows the invite dialog
            // instead of a generic error. The rest of the handling is skipped.
            if (ResponseChecker.isOk(orderInfo)
                    && orderInfo.extraInfo != null
                    && orderInfo.extraInfo.code == 17) {
                // A null or empty server message becomes "", so the dialog still opens with blank
                // text.
                String msg = TextUtils.isEmpty(orderInfo.extraInfo.message)
                        ? "" : orderInfo.extraInfo.message;
                showInviteDialog(msg);
                return;
            }
            ResponseChecker.showError(activity, orderInfo);
            if (ResponseChecker.isSuccess(orderInfo)) {
                // The session is saved before the profile request, and the screen only closes once
                // that profile reply succeeds in bindSuccessCallback.
                SessionUtils.saveLoginSession(activity, orderInfo);

                // Stores the password field's text as it is, without trimming.
                final String password = passwordEditText.getText().toString();
                AppPreferences.setPassword(activity, password);

                requestHelper.requestProfile(null, bindSuccessCallback);
            }
        }
    };

    UserInfoCallback bindSuccessCallback = new UserInfoCallback() {
        @Override
        public void onResponse(Object response) {
            onUserInfoResult((UserInfo2) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        // User info is saved before the parent is notified. A failed reply only reports its error
        // and leaves the screen open.
        public void onUserInfoResult(UserInfo2 userInfo) {
            ResponseChecker.showError(activity, userInfo);
            if (ResponseChecker.isSuccess(userInfo)) {
                AppPreferences.saveUserInfo(activity, userInfo);
                notifyParentSuccess();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change in any of the three fields and switches the OK button on or off
            // to match isFormValid.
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

    /**
     * The phone must be at least 11 characters, counted untrimmed, and the code must be non-empty.
     * The password is checked only while its field is visible. Example: phone "13800000000" (11
     * chars), code "1" and a hidden password gives true. After the password field is revealed,
     * "12345" (5 chars) gives false and "123456" gives true.
     */
    private boolean isFormValid() {
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }

        if (TextUtils.isEmpty(codeEditText.getText().toString())) {
            return false;
        }

        if (passwordEditText.getVisibility() == View.VISIBLE) {
            String password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                return false;
            }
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

    private void showInviteDialog(final String message) {
        // A new dialog is built on every call and kept in inviteDialog so its own button handlers
        // can hide it.
        inviteDialog = new CommonTipDialog(activity, message) {
            @Override
            public void onLeftClick() {
                // The left button only hides the dialog, so the user can edit the invite field and
                // press OK again.
                inviteDialog.hide();
            }

            @Override
            public void onRightClick() {
                // The right button clears the invite code and resubmits at once with the same
                // phone, code and password.
                inviteDialog.hide();
                inviteCode = "";
                onRequestResult(false, getRequestTag());
            }
        };
        inviteDialog.setLeftText("修改邀请人");
        inviteDialog.setRightText("忽略并注册");
        inviteDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestHelper != null) {
            // The requester's pending URLs are flushed and the countdown timer is cancelled when
            // the fragment is destroyed.
            requestHelper.flushPendingUrls();
        }
        if (countDownHelper != null) {
            countDownHelper.cancelTimer();
            countDownHelper = null;
        }
    }

    /**
     * The timer is bound to getCodeButton, which is assigned in initViews, so this must not be
     * called before initViews has run.
     */
    private SmsCodeTimer getCountDownHelper() {
        if (countDownHelper == null) {
            countDownHelper = new SmsCodeTimer(getCodeButton);
        }
        return countDownHelper;
    }
}
