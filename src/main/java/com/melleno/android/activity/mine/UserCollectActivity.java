/*
 * Hosts UserCollectFragment in the shared frame layout. The fragment's only callback, the base
 * action, goes back. createFragment creates the fragment lazily and reuses it afterwards.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserCollectFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 我的收藏页面
 *
 */

public class UserCollectActivity extends BaseNewSwipeActivity {

    private UserCollectFragment collectFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        // Lazy creation and caching keep one fragment with one listener across repeated calls.
        if (collectFragment == null) {
            collectFragment = new UserCollectFragment();
            collectFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    // Uses the activity's Back handling rather than finishing directly.
                    onBackPressed();
                }
            });
        }
        return collectFragment;
    }
}
