/*
 * Shows a list of users under a toolbar. Both the toolbar title and the list come from the integer
 * "type" extra, and the list also uses the "userId" extra. initViews reads the extras and sets the
 * title. createFragment passes the same type and id to UserFansFragment, along with an add tip. No
 * back listener is attached.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserFansFragment;

/**
 * 用户列表
 * <p/>
 * 关注、粉丝
 */
public class PersonalFansOrFocusActivity extends BaseNewSwipeActivity {

    private int listType;
    private String userId;

    private UserFansFragment fansFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content_with_toolbar);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Defaults to 0 when the extra is absent, and 0 matches no title case below.
            listType = getIntent().getIntExtra("type", 0);
            userId = getIntent().getStringExtra("userId");
        }

        String title = "";
        // Type 1 gives the follow-list title and type 2 the fans-list title. Any other value,
        // including the default 0, leaves the toolbar title empty.
        switch (listType) {
            case 1:
                title = "关注列表";
                break;
            case 2:
                title = "粉丝列表";
                break;
        }

        setToolbarTitle(title, true);
    }

    @Override
    public Fragment createFragment() {
        if (fansFragment == null) {
            fansFragment = new UserFansFragment();
            // The same type code that picked the title is passed to the fragment, so the title and
            // the list stay in step.
            fansFragment.setFansType(listType);
            fansFragment.setUserId(userId);
            fansFragment.setShowAddTip(true);
        }
        return fansFragment;
    }

    @Override
    public void initData() {

    }
}
