/*
 * Swipe-back screen that lists a user's follows or fans in a UserFansFragment. initData reads the
 * list type and user id from the launching intent and sets the title. createFragment builds the
 * fragment once with those values.
 */
package com.melleno.android.activity.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserFansFragment;

public class PersonalFansOrFocusActivity extends BaseNewSwipeActivity {
    private UserFansFragment fansFragment;
    private int userType;
    private String userId;

    @Override
    public void initData() {
        if (getIntent() != null) {
            userType = getIntent().getIntExtra("type", 0);
            userId = getIntent().getStringExtra("userId");
        }
        String title = "";
        // Type 1 gives the follow-list title and type 2 the fans-list title. Any other value,
        // including the default 0, gives an empty title.
        switch (userType) {
            case 1:
                title = "关注列表";
                break;
            case 2:
                title = "粉丝列表";
                break;
            default:
                break;
        }
        initTitle(title, true);

    }

    @Override
    public void initListener() {

    }

    @Override
    public Fragment createFragment() {
        // The values are read on the first call only; if this runs before initData, type 0 and a
        // null id are passed.
        if (fansFragment == null) {
            fansFragment = new UserFansFragment();
            fansFragment.setType(userType);
            fansFragment.setUserId(userId);
        }
        return fansFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_new_swipe_back);
    }
}
