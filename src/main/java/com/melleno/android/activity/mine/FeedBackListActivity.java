/*
 * Hosts the feedback list fragment in the shared frame layout with no Intent input; the fragment
 * is created once, and its back action finishes the activity.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.FeedBackListFragment;
import com.melleno.android.listener.BaseListener;

public class FeedBackListActivity extends BaseNewSwipeActivity{

    private FeedBackListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new FeedBackListFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return fragment;
    }

    @Override
    public void initData() {

    }

}
