/*
 * Hosts a single talk fragment. Its base action goes through onBackPressed rather than finish(),
 * so the activity's back handling applies.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserTalkFragment;
import com.melleno.android.listener.BaseListener;

public class UserTalkActivity extends BaseNewSwipeActivity {
    private UserTalkFragment talkFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Created once and reused, so later calls keep the same instance and listener.
        if (talkFragment == null) {
            talkFragment = new UserTalkFragment();
            talkFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
        }
        return talkFragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
