/*
 * Hosts the toolbox page of the discovery section. initViews reads a title and a parent id from
 * the Intent, and the lazily built fragment receives them as its page title and cache name.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ToolboxFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 发现-工具箱页面
 */
public class ToolboxActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PARENT_ID = "parentId";

    private String title;
    private String parentId;

    private ToolboxFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
            parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
        }
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ToolboxFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // Both values are set only when the fragment is first built, so either stays null if
            // its extra was missing or initViews had not yet run.
            fragment.setPageTitle(title);
            fragment.setCacheName(parentId);
        }
        return fragment;
    }

    @Override
    public void initData() {

    }
}
