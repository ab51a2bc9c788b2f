/*
 * Hosts the login fragment and turns its callbacks into navigation. Register, forgotten password,
 * third-party sign-in through SsoLoginActivity and phone binding each open another screen, and
 * results come back through onActivityResult. The "requestCode" extra read in onCreate decides
 * what a successful login does: with 115 the activity broadcasts a login-success intent, reports
 * RESULT_OK and closes; with any other value it opens the main activity with a cleared task. The
 * fragment is created once and kept in loginFragment so that later results can be pushed into it.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.yo.umsharelibrary.ShareUser;
import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.fragment.mine.UserLoginFragment;
import com.melleno.android.listener.LoginListener;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ToastUtils;

import statusbar.lib.util.StatusBarUtils;

public class UserLoginActivity extends BaseNewSwipeActivity {
    /**
     * Extra key under which the forgotten-password screen's result carries a phone number, read
     * back in onActivityResult.
     */
    public static final String PHONE_KEY = "phone";
    /**
     * Request code passed when opening the forgotten-password screen; an OK result with this code
     * pre-fills the login form's phone.
     */
    public static final int REQUEST_PHONE_CODE = 11;
    private UserLoginFragment loginFragment;
    /**
     * Copied from the launching intent's "requestCode" extra. It is 0 when the extra is absent,
     * which selects the open-main-activity branch of onLoginSuccess.
     */
    private int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent before the layout is set.
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_fl_content_normal);
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so these two animations replace the default exit transition
        // of this screen.
        overridePendingTransition(R.anim.fade_no, R.anim.bottom_out_anim);
    }

    /**
     * Only the value 115 returns to the caller, with the broadcast and RESULT_OK. Any other value,
     * including the default 0, goes to the main activity and does not finish this screen here.
     */
    private void onLoginSuccess() {
        if (requestCode == 115) {
            LocalBroadcastHelper.sendBroadcast(activity, new Intent("com.melleno.android.login_success"));
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ActivityNavigator.openMainActivityClearTask(activity);
        }
    }

    @Override
    public Fragment createFragment() {
        // Built lazily once, so repeated calls return the same instance with the same listener,
        // and onActivityResult can reach it through loginFragment.
        if (loginFragment == null) {
            loginFragment = new UserLoginFragment();
            loginFragment.setBackListener(new LoginListener() {
                @Override
                public void onLoggedIn() {
                    onLoginSuccess();
                }

                @Override
                public void onRegister() {
                    ActivityNavigator.openRegisterForResult(activity, 25);
                }

                @Override
                public void onForgetPassword() {
                    ActivityNavigator.openForgetPasswordForResult(activity, REQUEST_PHONE_CODE);
                }

                @Override
                public void onQQLogin() {
                    // The last argument is one of 111, 112 or 113, the three codes handled
                    // together in onActivityResult; each provider uses its own pair of numbers.
                    SsoLoginActivity.startForResult(activity, 103, 112);
                }

                @Override
                public void onSinaLogin() {
                    SsoLoginActivity.startForResult(activity, 100, 113);
                }

                @Override
                public void onWechatLogin() {
                    SsoLoginActivity.startForResult(activity, 101, 111);
                }

                @Override
                public void onBindPhone(int platForm, String openId, String name, String imgUrl) {
                    ActivityNavigator.openBindPhone(activity, platForm, openId, name, imgUrl);
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return loginFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled sub-screen, is ignored for every
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 25:
                    // Code 25 is the one passed by onRegister, so an OK result from registration
                    // leads on to the user-info completion screen.
                    ActivityNavigator.openUserInfoCompleteMode(activity, true);
                    break;

                case REQUEST_PHONE_CODE:
                    // Pre-filling is skipped when data is null or the fragment was never built; a
                    // missing extra passes null to setPhone.
                    if (loginFragment != null && data != null) {
                        String phone = data.getStringExtra(PHONE_KEY);
                        loginFragment.setPhone(phone);

                    }
                    break;

                // The three sign-in codes share one branch. A ShareUser serialized under "ssoBean"
                // is handed to the fragment. A null intent or a missing object shows the
                // login-failed toast. The authorized toast is shown before the object is checked,
                // so it appears in both outcomes once data is non-null.
                case 111:
                case 112:
                case 113:
                    if (data != null) {
                        ToastUtils.showToast(activity, "已授权");
                        ShareUser shareUser = (ShareUser) data.getSerializableExtra("ssoBean");
                        if (shareUser != null) {
                            loginFragment.setShareUser(shareUser);
                        } else {
                            ToastUtils.showToast(activity, "登录失败...");
                        }
                    } else {
                        ToastUtils.showToast(activity, "登录失败...");
                    }
                    break;
            }
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Returns false, so swipe-back is off for this screen.
        return false;
    }

    @Override
    public boolean isFinishAnimated() {
        return false;
    }
}
