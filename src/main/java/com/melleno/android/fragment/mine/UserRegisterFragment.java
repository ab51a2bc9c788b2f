/*
 * Registration form with phone, SMS code, name, password and an optional inviter id. Each edit in
 * the four required fields re-runs isInputValid, which enables or disables the OK button. The code
 * button starts a countdown on itself and requests an SMS code; a failed or error reply resets it.
 * OK sends the registration with the typed values. An error whose extra info code is 17 opens a
 * dialog that either lets the user edit the inviter or resends with an empty inviter id. A valid
 * registration saves the session and fetches the profile, which is stored with the typed password
 * before the back listener is told to close.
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
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.CodeResult;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.net.callback.CodeCallback;
import com.melleno.android.net.callback.ProfileCallback;
import com.melleno.android.net.callback.RegisterCallback;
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

public class UserRegisterFragment extends BaseNetFragment {

    private ApiRequester dataLoader;

    private ClearEditText phoneEdit, codeEdit, nameEdit, inviteIdEdit;
    private ShowHidePasswordEditText passwordEdit;

    private TextView okButton, getCodeButton, lawButton;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_register, container, false);
    }

    @Override
    public void initViews() {

        // dataLoader carries the SMS-code and profile requests, while the registration itself goes
        // through the inherited request method.
        dataLoader = new ApiRequester(getHttpManager());

        inviteIdEdit = findView(R.id.fragment_user_register_invite_id);
        phoneEdit = findView(R.id.fragment_user_register_phone);
        codeEdit = findView(R.id.fragment_user_register_code);
        nameEdit = findView(R.id.fragment_user_register_name);
        passwordEdit = findView(R.id.fragment_user_register_pw);
        // The inviter field is not watched, so it never affects whether OK is enabled.
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        okButton = findView(R.id.fragment_user_register_ok);
        lawButton = findView(R.id.fragment_user_register_law);
        getCodeButton = findView(R.id.fragment_user_register_getcode);

        okButton.setOnClickListener(clickListener);
        lawButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        setTitle("", true);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_user_register_ok:
                    // inviteId is assigned before request is called, because getRequestUrl,
                    // evaluated as an argument, builds the params from this field.
                    inviteId = inviteIdEdit.getText().toString().trim();
                    // The users URL serves as both tag and cache key, and the URL argument carries
                    // the encoded form fields. The reply goes to inviteCallback.
                    request(5, false, getRequestTag(), getRequestTag(), getRequestUrl(), inviteCallback);
                    break;
                case R.id.fragment_user_register_getcode:
                    // validatePhone gates both steps. The countdown starts before the request, so
                    // the button is already locked while the request is in flight.
                    if (ToastUtils.validatePhone(activity, phoneEdit)) {
                        getSmsCodeTimer().startCountdown();

                        String phone = phoneEdit.getText().toString().trim();
                        dataLoader.requestSmsCode(phone, 1, registerCallback);
                    }
                    break;
                case R.id.fragment_user_register_law:
                    ActivityNavigator.openWebCommon(activity, getResources().getString(R.string.agreement), ApiUrls.protocolPageUrl);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.flushPendingUrls();
        }

        // Cancelling and clearing the timer stops the countdown once the fragment is destroyed;
        // getSmsCodeTimer would build a fresh one.
        if (smsCodeTimer != null) {
            smsCodeTimer.cancelTimer();
            smsCodeTimer = null;
        }
    }

    @Override
    public String getRequestUrl() {
        // All four fields are trimmed here, while the password stored after login is read
        // untrimmed.
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String smsCode = codeEdit.getText().toString().trim();
        return getApiService().registerParams(phone, password, name, smsCode, 0, "", "", inviteId);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.usersUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String pageUrl) {

    }

    CodeCallback registerCallback = new CodeCallback() {

        @Override
        public void onError(Call call, Exception e) {
            // A network failure unlocks the code button so the user can ask again.
            getSmsCodeTimer().resetButton();
        }
        public void handleResult(CodeResult result) {
            // A server error shows its message and unlocks the button. A successful reply leaves
            // the countdown running.
            if (ResponseChecker.isError(result)) {
                ToastUtils.showToast(activity, result.message);
                getSmsCodeTimer().resetButton();
                return;
            }
        }

        @Override
        public void onResponse(Object result) {
            handleResult((CodeResult)result);
        }
    };

    private SmsCodeTimer smsCodeTimer;

    /**
     * Created on first use and bound to the code button.
     */
    private SmsCodeTimer getSmsCodeTimer() {
        if (smsCodeTimer == null) {
            smsCodeTimer = new SmsCodeTimer(getCodeButton);
        }
        return smsCodeTimer;
    }

    RegisterCallback inviteCallback = new RegisterCallback() {
        public void handleResult(OrderInfo result) {
            if (ResponseChecker.isError(result)) {
                // 验证邀请ID
                if (result.extraInfo != null && result.extraInfo.code == 17) {
                    String message = TextUtils.isEmpty(result.extraInfo.text) ? "" : result.extraInfo.text;
                    showInviteDialog(message);
                    return;
                }
            }
            ResponseChecker.showErrorMessage(activity, result);
            if (ResponseChecker.isValid(result)) {
                // The session is saved before the profile request is sent.
                SessionUtils.saveLoginSession(activity, result);
                dataLoader.requestProfile(null, loginCallback);
            }
        }

        @Override
        public void onResponse(Object result) {
            handleResult((OrderInfo)result);
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    ProfileCallback loginCallback = new ProfileCallback() {

        @Override
        public void onResponse(Object result) {
            handleResult((UserInfo2)result);
        }
        public void handleResult(UserInfo2 results) {
            ResponseChecker.showErrorMessage(activity, results);
            if (ResponseChecker.isValid(results)) {
                // The profile is saved first, then the untrimmed password, and only then is the
                // screen asked to close.
                AppPreferences.saveUserInfo(activity, results);
                String myPassword = passwordEdit.getText().toString();
                AppPreferences.setPassword(activity, myPassword);
                dismissLoading();
            }
        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };

    /**
     * 注册成功后通知关闭
     */
    private void dismissLoading() {

        // Requires the back listener, when present, to implement CloseableListener, because it is
        // cast without a check.
        if (backListener != null) {
            ((CloseableListener) backListener).onClose();
        }
    }

    private CommonTipDialog inviteDialog;

    private void showInviteDialog(String message) {

        // A new dialog is built on each call. The left button only hides it, so the inviter can be
        // edited and OK pressed again.
        inviteDialog = new CommonTipDialog(activity, message) {

            @Override
            public void onLeftClick() {
                inviteDialog.hide();
            }

            @Override
            public void onRightClick() {
                inviteDialog.hide();
                // Clearing inviteId before request makes getRequestUrl send an empty inviter.
                inviteId = "";
                request(5, false, getRequestTag(), getRequestTag(), getRequestUrl(), inviteCallback);
            }
        };

        inviteDialog.setLeftText("修改邀请人");
        inviteDialog.setRightText("忽略并注册");
        inviteDialog.show();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change in any watched field, so the button always reflects the current
            // state of all four fields.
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
     * Set from the inviter field when OK is clicked and cleared by the dialog's ignore option.
     */
    private String inviteId;
    /**
     * 若输入状态全都正确，返回true
     */
    private boolean isInputValid() {
        String phone = phoneEdit.getText().toString();
        // Lengths are checked on untrimmed text. For example, a 10-character phone fails, while 11
        // or more passes; the password likewise needs at least 6 characters.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }

        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            return false;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return false;
        }

        return true;
    }
}
