/*
 * Gives a single ExamErrorSortFragment the "storeId" extra as its folder id and finishes the
 * activity when the fragment fires its back listener. The id is read in initViews and applied
 * once, when createFragment first builds the fragment.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamErrorSortFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 错题（按章节）
 */
public class ExamErrorSortActivity extends BaseNewSwipeActivity {
    private String storeId;

    private ExamErrorSortFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Caching the fragment keeps repeat calls from creating a second instance.
        if (fragment == null) {
            fragment = new ExamErrorSortFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setFolderId(storeId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Null when no storeId extra was sent; setFolderId then receives null.
            storeId = getIntent().getStringExtra("storeId");
        }
    }

    @Override
    public void initData() {

    }
}
