/*
 * Hosts the personal detail fragment for the user whose id comes in the "userId" extra. initViews
 * reads the id. createFragment builds the fragment once, passes the id, makes back call finish and
 * lets the fragment switch status-bar light mode through a status listener.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.PersonalDetailNewFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.listener.StatusListener;

/**
 * 个人详情页
 */
public class PersonalDetailActivity extends BaseNewSwipeActivity {

    private PersonalDetailNewFragment personalFragment;
    /**
     * Null when there is no intent or it has no "userId" extra; that null is passed to the
     * fragment as is.
     */
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
        }
    }

    @Override
    public Fragment createFragment() {
        if (personalFragment == null) {
            personalFragment = new PersonalDetailNewFragment();
            personalFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    // Calls finish directly, so onBackPressed handling is skipped here, unlike the
                    // other nursecircle screens.
                    finish();
                }
            });
            // Light mode is off between onStatusStart and onStatusStop, and on again after the
            // stop.
            personalFragment.setStatusListener(new StatusListener() {
                @Override
                public void onStatusStart() {
                    setStatusBarLightMode(false);
                }

                @Override
                public void onStatusStop() {
                    setStatusBarLightMode(true);
                }
            });
            // This relies on initViews having run before createFragment; otherwise the fragment
            // gets a null id.
            personalFragment.setUserId(userId);
        }
        return personalFragment;
    }

    @Override
    public void initData() {

    }
}
