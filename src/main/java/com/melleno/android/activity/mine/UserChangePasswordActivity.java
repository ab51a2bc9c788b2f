/*
 * Hosts UserChangePasswordFragment in the shared frame layout. Both of the fragment's callbacks go
 * back and set no result. createFragment builds the fragment and its listener once and reuses them
 * afterwards.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserChangePasswordFragment;
import com.melleno.android.listener.CloseableListener;

/**
 * 用户修改密码页面
 *
 */

public class UserChangePasswordActivity extends BaseNewSwipeActivity {

    private UserChangePasswordFragment changePasswordFragment;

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
        // Cached after the first call, so later calls return the same fragment.
        if (changePasswordFragment == null) {
            changePasswordFragment = new UserChangePasswordFragment();
            changePasswordFragment.setBackListener(new CloseableListener() {
                @Override
                public void onClose() {
                    // Closing the fragment and its base action behave the same: both use the
                    // activity's Back handling.
                    onBackPressed();
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return changePasswordFragment;
    }
}
