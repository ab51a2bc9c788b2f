/*
 * Hosts PraiseListFragment for one topic, passing it the topic id, the praise count and a UI mode
 * read from intent extras. initViews reads the extras, and createFragment builds the fragment
 * once, copies those values in and routes back to onBackPressed.
 */
package com.melleno.android.activity.nursecircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.nursecircle.PraiseListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 点赞用户列表
 */
public class PraiseListActivity extends BaseNewSwipeActivity {

    private String topicId;
    private int praiseCount;
    private PraiseListFragment praiseFragment;
    private int uiMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("topicId");
            // A missing count defaults to 0 and a missing "ui_mode" to 1. With no intent at all,
            // uiMode stays at the field default of 0 instead.
            praiseCount = getIntent().getIntExtra("praiseCount", 0);
            uiMode = getIntent().getIntExtra("ui_mode", 1);
        }
    }

    @Override
    public Fragment createFragment() {
        if (praiseFragment == null) {
            praiseFragment = new PraiseListFragment();
            praiseFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    onBackPressed();
                }
            });
            // The topic id goes in through setUserId, and uiMode through setListType.
            praiseFragment.setUserId(topicId);
            praiseFragment.setPraiseCount(praiseCount);
            praiseFragment.setListType(uiMode);
        }
        // Values are copied only when the fragment is first built, so initViews must already have
        // run.
        return praiseFragment;
    }

    @Override
    public void initData() {

    }
}
