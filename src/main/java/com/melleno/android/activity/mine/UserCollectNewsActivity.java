/*
 * Hosts UserCollectNewsFragment in the shared frame layout. When the fragment fires its base
 * action, the activity finishes. createFragment builds the fragment once and returns the same
 * instance afterwards.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserCollectNewsFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 我收藏的资讯
 *
 */

public class UserCollectNewsActivity extends BaseNewSwipeActivity {

    private UserCollectNewsFragment collectNewsFragment;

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
        // Cached after the first call, so only one listener is ever registered.
        if (collectNewsFragment == null) {
            collectNewsFragment = new UserCollectNewsFragment();
            collectNewsFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    // Calls finish directly instead of onBackPressed, so any Back override is not
                    // consulted.
                    finish();
                }
            });
        }
        return collectNewsFragment;
    }
}
