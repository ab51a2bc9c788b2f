/*
 * Runs a third-party sign-in on Sina, QQ or wechat and returns the resulting user to the caller as
 * an activity result. onCreate reads the request code, registers a local receiver for
 * "sso_callback" and starts the matching platform flow. The user reaches setUserInfo either from
 * the share base class or from that broadcast, and setUserInfo stores it, sets the result and
 * finishes. onResume ends the screen with an empty result when the wechat client returns without a
 * login.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.share.ShareSsoActivity;
import com.android.yo.umsharelibrary.ShareUser;
import com.melleno.android.R;
import com.melleno.android.data.LocalBroadcastHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SsoLoginActivity extends ShareSsoActivity {
    /**
     * Non-null once a login result has arrived; onResume checks it to tell a completed wechat
     * login from one that returned nothing.
     */
    ShareUser ssoResult;
    private SsoCallbackReceiver callbackReceiver;
    private int requestCode;
    /**
     * True from the start of the login until the first onResume, so the resume that follows
     * creation is not taken for a return from the wechat client.
     */
    private boolean isLaunching;

    /**
     * Starts the login of one platform for a result; requestCode (111 wechat, 112 QQ, 113 Sina)
     * picks the platform and comes back with the result.
     */
    public static void startForResult(Activity activity, int shareType, int requestCode) {
        Intent intent = new Intent(activity, SsoLoginActivity.class);
        intent.putExtra("shareType", shareType);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    private void startSsoLogin() {
        isLaunching = true;
        if (getIntent() != null) {
            // Stays 0 when there is no intent or no extra, and 0 matches no case below, so no
            // platform login is started.
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
        callbackReceiver = new SsoCallbackReceiver(
                SsoLoginActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sso_callback");
        // Registered before any platform flow starts so a broadcast result is not missed;
        // onDestroy removes it.
        LocalBroadcastHelper.registerReceiver(this, callbackReceiver, intentFilter);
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
    protected void setUserInfo(ShareUser info) {
        super.setUserInfo(info);
        if (info != null) {
            ssoResult = info;
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("ssoBean", info);
            intent.putExtras(extras);
            setResult(Activity.RESULT_OK, intent);

        } else {
            // A null user still returns RESULT_OK, only without the "ssoBean" extra, so callers
            // must check for that extra rather than the result code.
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
        if (callbackReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver(this, callbackReceiver);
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
        // Cleared on every resume, so only the first resume after launch is skipped: onCreate sets
        // it true, the first onResume clears it, and a later resume with no result finishes the
        // screen.
        isLaunching = false;

    }

    /**
     * Receives the "sso_callback" broadcast that carries a login result ("ssoBean").
     */
    static class SsoCallbackReceiver extends BroadcastReceiver {
        private final SsoLoginActivity activity;

        SsoCallbackReceiver(SsoLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "ssoBean" passes null, which still finishes the screen with an
            // empty RESULT_OK.
            activity.setUserInfo((ShareUser) intent.getSerializableExtra("ssoBean"));
        }
    }
}
