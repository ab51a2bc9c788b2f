/*
 * Hosts UserCollectTopicFragment in the shared frame layout. When the fragment fires its base
 * action, the activity finishes. createFragment builds the fragment lazily and returns the cached
 * instance on later calls.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserCollectTopicFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 用户收藏的话题页面
 *
 */

public class UserCollectTopicActivity extends BaseNewSwipeActivity {

    private UserCollectTopicFragment collectTopicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public Fragment createFragment() {
        // Cached after creation, so repeated calls do not register the listener again.
        if (collectTopicFragment == null) {
            collectTopicFragment = new UserCollectTopicFragment();
            collectTopicFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    // Finishes directly rather than going through onBackPressed.
                    finish();
                }
            });
        }
        return collectTopicFragment;
    }
}
