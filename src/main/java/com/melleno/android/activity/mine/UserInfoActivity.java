/*
 * Hosts UserInfoFragment and maps each profile-row callback to a screen opened through
 * ActivityNavigator. Most screens open for a result with a fixed code: 12 name, 13 identity tag,
 * 14 phone, 15 school, 16 hospital, 17 section, 18 job. onActivityResult forwards returning
 * results to the fragment under those codes. The is_complete_info extra puts the fragment in
 * complete mode and disables Back.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserInfoFragment;
import com.melleno.android.listener.ProfileActions;
import com.melleno.android.utils.ActivityNavigator;

/**
 * 用户个人信息页面
 *
 */

public class UserInfoActivity extends BaseNewSwipeActivity {

    /**
     * Read with a default of false, so the screen behaves normally unless a caller sets it.
     */
    public static final String EXTRA_IS_COMPLETE_INFO = "is_complete_info";

    private boolean isCompleteInfo;

    private UserInfoFragment userInfoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            isCompleteInfo = getIntent().getBooleanExtra(EXTRA_IS_COMPLETE_INFO, false);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        if (userInfoFragment == null) {
            userInfoFragment = new UserInfoFragment();
            userInfoFragment.setBackListener(new ProfileActions() {
                @Override
                public void onSignatureClick(String user) {
                    ActivityNavigator.openUserSignatureForResult(activity, user);
                }

                @Override
                public void onNameClick(String user) {
                    // Passes the title "姓名" and the current value. The number 12 is the same one
                    // InputMsgActivity checks for its name hint and 8-character limit.
                    ActivityNavigator.openInputMsgForResult(activity, 12, "姓名", user);
                }

                @Override
                public void onIdentityTagClick() {
                    ActivityNavigator.openIdentityTagForResult(activity, 13);
                }

                @Override
                public void onPhoneClick() {
                    ActivityNavigator.openChangePhoneForResult(activity, 14);
                }

                @Override
                public void onPasswordClick() {
                    ActivityNavigator.openChangePassword(activity);
                }

                @Override
                public void onSchoolClick() {
                    // School and hospital open the same helper and differ only in the code, 15 or
                    // 16. InputMsgActivity also has cases for both numbers.
                    ActivityNavigator.openHospitalOrSchoolForResult(activity, 15);
                }

                @Override
                public void onHospitalClick() {
                    ActivityNavigator.openHospitalOrSchoolForResult(activity, 16);
                }

                @Override
                public void onSectionClick() {
                    // Code 17 here is the code SectionListActivity's "result" and "id" extras come
                    // back under.
                    ActivityNavigator.openSectionListForResult(activity, 17);
                }

                @Override
                public void onJobClick() {
                    ActivityNavigator.openIdentityOrJobForResult(activity, 18);
                }

                @Override
                public void onExitClick() {
                    ActivityNavigator.openMainActivityClearTask(activity);
                }

                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
            // Reads isCompleteInfo when the fragment is first built, so initViews must already
            // have set it.
            userInfoFragment.setCompleteMode(isCompleteInfo);
        }
        return userInfoFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment's base action also calls onBackPressed, so in complete mode that action is
        // blocked as well.
        if (isCompleteInfo) {// 信息完善页, 屏蔽back键
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only after createFragment has built the fragment.
        if (userInfoFragment != null) {
            userInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
