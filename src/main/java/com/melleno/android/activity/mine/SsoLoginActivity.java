package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.share.ShareSsoActivity;
import com.android.share.UserInfo;
import com.melleno.android.R;
import com.melleno.android.data.LocalBroadcastHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Runs one third-party login chosen by the "requestCode" extra and returns the user info as an
 * activity result.
 */
public class SsoLoginActivity extends ShareSsoActivity {
    UserInfo ssoResult;
    private SsoCallbackReceiver callbackReceiver;
    private int requestCode;
    /**
     * True from launch until the first onResume, so that first resume is not read as a return from
     * the wechat client.
     */
    private boolean isLaunching;

    private void startSsoLogin() {
        isLaunching = true;
        if (getIntent() != null) {
            // Without an intent the code stays 0, which matches no case, so no login starts but
            // the receiver is still registered.
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
        callbackReceiver = new SsoCallbackReceiver(
                SsoLoginActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sso_callback");
        // Registered before the login starts so a "sso_callback" broadcast sent during the flow is
        // not missed.
        LocalBroadcastHelper.registerReceiver2(this, callbackReceiver, intentFilter);
        // 113 starts Sina, 112 starts QQ and 111 starts wechat; any other value does nothing.
        switch (requestCode) {
            case 113:
                startSinaLogin();
                break;
            case 112:
                startQqLogin();
                break;
            case 111:
                startThirdPartyLogin();
                break;
        }
    }

    private void startSinaLogin() {
        setSinaSsoHandler();
        oauthVerify(SHARE_MEDIA.SINA);

    }

    private void startQqLogin() {
        addQqSsoHandler();
        oauthVerify(SHARE_MEDIA.QQ);

    }

    private void startThirdPartyLogin() {
        registerWechat();
        sendWechatAuthRequest();
    }

    @Override
    protected void setUserInfo(UserInfo info) {
        super.setUserInfo(info);
        // A null result still reports RESULT_OK, so callers must check for the "ssoBean" extra
        // rather than the result code.
        if (info != null) {
            ssoResult = info;
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("ssoBean", info);
            intent.putExtras(extras);
            setResult(Activity.RESULT_OK, intent);

        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        startSsoLogin();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate failed before registering, so there is nothing to unregister.
        if (callbackReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver2(this, callbackReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the wechat client without a login result closes this screen
        if (requestCode == 111 && !isLaunching) {
            if (ssoResult == null) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        isLaunching = false;

    }
}
