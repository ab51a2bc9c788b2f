/*
 * Hosts a single new-messages fragment for the group id passed under GROUP_ID_KEY, and finishes
 * when the fragment fires its base action.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserMsgNewFragment;
import com.melleno.android.listener.BaseListener;

public class UserMsgNewActivity extends BaseNewSwipeActivity {
    public static final String GROUP_ID_KEY = "groupId";
    private UserMsgNewFragment msgNewFragment;
    /**
     * Read from the intent in initViews; null when the extra is absent.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // The group id is copied into the fragment only when it is first built. It arrives only if
        // initViews has already set it, and later changes to groupId are not passed on.
        if (msgNewFragment == null) {
            msgNewFragment = new UserMsgNewFragment();
            msgNewFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            msgNewFragment.setGroupId(groupId);
        }
        return msgNewFragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(GROUP_ID_KEY);
        }
    }

    @Override
    public void initData() {

    }
}
