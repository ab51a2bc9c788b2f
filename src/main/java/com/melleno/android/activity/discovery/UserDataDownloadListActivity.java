/*
 * Hosts the user data download list fragment on BaseActivity, which supplies it through
 * getFirstFragment; no Intent data is read, and the fragment's back action finishes the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.discovery.UserDataDownloadListFragment;
import com.melleno.android.listener.BaseListener;

public class UserDataDownloadListActivity extends BaseActivity {

    private UserDataDownloadListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    protected Fragment getFirstFragment() {
        // Created once and cached, so later calls return the same fragment without attaching a new
        // listener.
        if (fragment == null) {
            fragment = new UserDataDownloadListFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return fragment;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

}
