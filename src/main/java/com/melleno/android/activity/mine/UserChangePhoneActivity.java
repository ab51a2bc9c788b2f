/*
 * Hosts UserChangePhoneFragment and reports a completed change to the caller. When the fragment
 * closes, the activity finishes with RESULT_OK; its base action only goes back. createFragment
 * builds the fragment and listener once.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserChangePhoneFragment;
import com.melleno.android.listener.CloseableListener;

/**
 * 用户修改手机号页面
 *
 */

public class UserChangePhoneActivity extends BaseNewSwipeActivity {

    private UserChangePhoneFragment changePhoneFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        // Cached after the first call, so the listener is registered only once.
        if (changePhoneFragment == null) {
            changePhoneFragment = new UserChangePhoneFragment();
            changePhoneFragment.setBackListener(new CloseableListener() {
                @Override
                public void onClose() {
                    // RESULT_OK carries no data. The Back path sets no result, so the caller sees
                    // RESULT_CANCELED and can tell a completed change from leaving.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return changePhoneFragment;
    }
}
