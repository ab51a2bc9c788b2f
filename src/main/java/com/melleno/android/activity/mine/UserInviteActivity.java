/*
 * Hosts the user invite screen in the two-pane layout, supplying one UserInviteFragment connected
 * to a UserInviteCallback bound to this activity.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserInviteFragment;

public class UserInviteActivity extends BaseNewSwipeActivity {


    private UserInviteFragment userInviteFragment;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public Fragment createContentFragment() {
        // Created on the first call and cached, so every later call returns the same fragment and
        // the callback is set only once.
        if (userInviteFragment == null) {
            userInviteFragment = new UserInviteFragment();
            userInviteFragment.setCallback(new UserInviteCallback(this));
        }
        return userInviteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
    }
}
