/*
 * Creates one ExaminationMainNewFragment, sets its category name from the "title" extra and
 * finishes the activity when the fragment fires its back listener. The title is read in initViews
 * and copied only on the first createFragment call, so it is null if the extra was missing or
 * initViews had not run.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExaminationMainNewFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 免费试题首页
 */
public class ExaminationMainNewActivity extends BaseNewSwipeActivity {
    private String title;

    private ExaminationMainNewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Later calls return the cached fragment unchanged.
        if (fragment == null) {
            fragment = new ExaminationMainNewFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setCategoryName(title);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void initData() {

    }
}
