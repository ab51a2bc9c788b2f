/*
 * Container for the personal-center page. Its root PersonCenterFragment is built once with a
 * MineActions listener whose callbacks open activities through ActivityNavigator, some of them
 * waiting for a result. Activity results go to the current fragment. Showing the tab again reloads
 * user info, popAndGetPrevious updates the settings badge, and loadData reloads everything. Each
 * of these three is skipped until getRootFragment has built the root.
 */
package com.melleno.android.fragment.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.mine.PersonCenterFragment;
import com.melleno.android.listener.MineActions;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ActivityNavigator;

public class SettingMainFragment extends BaseMainFragment {

    private PersonCenterFragment personCenterFragment;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_setting_main, container, false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_main_setting_control;
    }

    @Override
    public void initViews() {
        // Pads the container for the status bar when views are set up.
        applyStatusBarPadding();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including those from screens opened with codes 25 and 30 below, goes
        // unfiltered to whatever getCurrentFragment returns, which must be non-null.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Fragment getRootFragment() {
        if (personCenterFragment == null) {
            personCenterFragment = new PersonCenterFragment();
            // Each callback opens one screen. User info, verify, login and feedback all use
            // request code 25, so a result handler cannot tell those four apart by code; messages
            // use 30. Talk, collect, fans and settings open without waiting for a result. The
            // activity field is read when a callback runs, not when the listener is created.
            personCenterFragment.setBackListener(new MineActions() {
                @Override
                public void onUserInfo() {
                    ActivityNavigator.openUserInfoForResult(activity, 25);
                }

                @Override
                public void onVerify() {
                    ActivityNavigator.openVerifyForResult(activity, 25);
                }

                @Override
                public void onTalk() {
                    ActivityNavigator.openUserTalk(activity);
                }

                @Override
                public void onMsg() {
                    ActivityNavigator.openUserMsgDefaultForResult(activity, 30);
                }

                @Override
                public void onCollect() {
                    ActivityNavigator.openUserCollect(activity);
                }

                @Override
                public void onFans() {
                    ActivityNavigator.openUserFans(activity);
                }

                @Override
                public void onSettings() {
                    ActivityNavigator.openSetActivity(activity);
                }

                @Override
                public void onLogin() {
                    ActivityNavigator.openLoginForResult(activity,25);
                }


                @Override
                public void onFeedback() {
                    ActivityNavigator.openFeedBackListForResult(activity,25);
                }

                // The base action does nothing here.
                @Override
                public void onBaseAction() {

                }
            });
        }
        return personCenterFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logInfo("info","hidden...ssss: " + hidden);
        // Reloads user info only when the tab becomes visible (hidden is false) and the root
        // exists; hiding the tab does nothing.
        if(!hidden && personCenterFragment != null) {
            personCenterFragment.reloadUserInfo();
        }
    }

    /**
     * Only updates the settings badge, and does nothing before getRootFragment has run.
     */
    public void popAndGetPrevious() {
        if (personCenterFragment != null) {
            personCenterFragment.updateSettingsBadge();
        }

    }

    @Override
    public void loadData() {
        // A full reload, whereas becoming visible again reloads only the user info.
        if (personCenterFragment != null) {
            personCenterFragment.reloadAll();
        }
    }

    @Override
    public void initData() {

    }

}
