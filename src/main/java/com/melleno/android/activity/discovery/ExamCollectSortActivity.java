/*
 * Opens one ExamCollectSortFragment for the "storeId" extra, which it receives through
 * setCollectId, and finishes itself when the fragment invokes its back listener. The fragment is
 * created once and keeps the id that initViews read; without the extra it gets null.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamCollectSortFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 收藏的题目（按章节）
 */
public class ExamCollectSortActivity extends BaseNewSwipeActivity {
    private String storeId;

    private ExamCollectSortFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ExamCollectSortFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setCollectId(storeId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Stays null when the extra is absent, and that null is what setCollectId receives.
            storeId = getIntent().getStringExtra("storeId");
        }
    }

    @Override
    public void initData() {

    }
}
