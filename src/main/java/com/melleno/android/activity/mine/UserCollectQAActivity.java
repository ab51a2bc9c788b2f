/*
 * Hosts UserCollectQAFragment and finishes when the fragment fires its base action. createFragment
 * builds the fragment once. onActivityResult forwards every result this activity receives to the
 * fragment, once it exists.
 */
package com.melleno.android.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserCollectQAFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 用户收藏的问答页面
 *
 */

public class UserCollectQAActivity extends BaseNewSwipeActivity {

    private UserCollectQAFragment collectQaFragment;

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
        // Lazy creation and caching keep the listener registration to a single time.
        if (collectQaFragment == null) {
            collectQaFragment = new UserCollectQAFragment();
            collectQaFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    // Finishes directly instead of going through onBackPressed.
                    finish();
                }
            });
        }
        return collectQaFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before createFragment has run, results stop at the superclass and the fragment never
        // sees them.
        if (collectQaFragment != null) {
            collectQaFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
