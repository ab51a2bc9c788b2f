/*
 * Hosts one FocusRecommendFragment with no intent input and finishes the activity when the
 * fragment calls its back listener. initViews and initData have nothing to prepare, so
 * createFragment only builds the fragment on the first call and returns the cached one after.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.FocusRecommendFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 推荐关注页面
 */
public class FocusRecommendActivity extends BaseNewSwipeActivity {

    private FocusRecommendFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new FocusRecommendFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return fragment;
    }

    /**
     * No extras are read; the fragment takes no configuration from this activity.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

}
