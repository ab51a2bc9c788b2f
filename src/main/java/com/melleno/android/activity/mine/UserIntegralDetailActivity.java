/*
 * Shows UserIntegralDetailFragment for the user's current points. initViews reads the points value
 * from the intent as a string. createFragment passes that value to the fragment when it first
 * builds it. When the fragment fires its base action, the activity finishes.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserIntegralDetailFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 我的积分明细页面
 *
 */

public class UserIntegralDetailActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_USER_INTEGRAL = "user_integral"; // 用户当前积分

    private UserIntegralDetailFragment integralDetailFragment;

    private String userIntegral; // 当前积分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Stored as given, with no parsing; the field stays null when the extra is missing.
            userIntegral = getIntent().getStringExtra(EXTRA_USER_INTEGRAL);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        if (integralDetailFragment == null) {
            integralDetailFragment = new UserIntegralDetailFragment();
            integralDetailFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    // Finishes directly instead of going through onBackPressed.
                    finish();
                }
            });
            // Copies the current field value at creation, so initViews must run first; otherwise
            // the fragment receives null.
            integralDetailFragment.setIntegralValue(userIntegral);
        }
        return integralDetailFragment;
    }
}
