/*
 * Chooses an identity-verification screen from the stored authentication status: 3 or 5 shows the
 * post-verification input form, 4 shows the failure screen, and any other value shows the normal
 * input form. A click on the failure screen replaces it with the normal input form. Both input
 * forms finish with RESULT_OK when they close. Activity results are forwarded only to the
 * fragments that are currently visible.
 */
package com.melleno.android.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserVerifyFailedFragment;
import com.melleno.android.fragment.mine.UserVerifyNormalInputFragment;
import com.melleno.android.fragment.mine.UserVerifySuccessInputFragment;
import com.melleno.android.listener.ClickListener;
import com.melleno.android.listener.CloseableListener;
import com.melleno.android.utils.AppPreferences;

public class UserVerifyActivity extends BaseNewSwipeActivity {
    private UserVerifySuccessInputFragment successInputFragment;
    private UserVerifyNormalInputFragment normalInputFragment;
    private UserVerifyFailedFragment failedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Read on every call, so the choice follows the stored value at that moment. For example,
        // 4 yields the failure screen, and 0 falls to the default normal form.
        int authentication = AppPreferences.getAuthentication(activity);
        Fragment fragment;
        switch (authentication) {
            case 3:
            case 5:
                fragment = getSuccessInputFragment();
                break;
            case 4:
                fragment = getFailedFragment();
                break;
            default:
                fragment = getNormalInputFragment();
                break;
        }
        return fragment;
    }

    /**
     * 认证过后的身份输入Fragment...
     */
    private Fragment getSuccessInputFragment() {
        if (successInputFragment == null) {
            successInputFragment = new UserVerifySuccessInputFragment();
            successInputFragment.setBackListener(new CloseableListener() {
                @Override
                public void onClose() {
                    // RESULT_OK is set before finishing so the caller can tell a completed form
                    // from a back press, which sets no result.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return successInputFragment;
    }

    /**
     * 还没认证过的身份输入Fragment...
     */
    private Fragment getNormalInputFragment() {
        // Shared by the default case of createFragment and by the failure screen's click, so both
        // paths get the same cached instance and listener.
        if (normalInputFragment == null) {
            normalInputFragment = new UserVerifyNormalInputFragment();
            normalInputFragment.setBackListener(new CloseableListener() {
                @Override
                public void onClose() {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return normalInputFragment;
    }

    /**
     * 认证失败后的ui
     */
    private Fragment getFailedFragment() {
        if (failedFragment == null) {
            failedFragment = new UserVerifyFailedFragment();
            failedFragment.setBackListener(new ClickListener() {
                @Override
                public void onClicked() {
                    //显示还没认证时的表单...
                    replaceFragment(getNormalInputFragment());
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return failedFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each cached fragment is checked separately, so a result reaches only a fragment that
        // exists and is visible. A created fragment that is hidden or no longer attached is
        // skipped.
        if (successInputFragment != null && successInputFragment.isVisible()) {
            successInputFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (normalInputFragment != null && normalInputFragment.isVisible()) {
            normalInputFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (failedFragment != null && failedFragment.isVisible()) {
            failedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
