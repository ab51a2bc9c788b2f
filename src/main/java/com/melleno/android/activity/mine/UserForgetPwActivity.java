/*
 * Hosts UserForgetPwFragment in the shared frame layout. Both of its callbacks go back and set no
 * result. createFragment builds the fragment with its listener once and reuses it afterwards.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserForgetPwFragment;
import com.melleno.android.listener.CloseableListener;

/**
 * 用户忘记密码页面
 *
 */

public class UserForgetPwActivity extends BaseNewSwipeActivity {

    private UserForgetPwFragment forgetPwFragment;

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
        // Lazy creation means only one listener is registered across repeated calls.
        if (forgetPwFragment == null) {
            forgetPwFragment = new UserForgetPwFragment();
            forgetPwFragment.setBackListener(new CloseableListener() {
                @Override
                public void onClose() {
                    // Closing the fragment and its base action both use the activity's Back
                    // handling.
                    onBackPressed();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return forgetPwFragment;
    }
}
