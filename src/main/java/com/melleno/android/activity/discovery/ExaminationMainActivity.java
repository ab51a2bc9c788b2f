/*
 * Configures one ExaminationMainFragment from four intent extras, a title, a store id, a store
 * name and a selection flag, and finishes when the fragment reports back. initViews stores the
 * extras, createFragment copies them into the fragment on its first build, and onActivityResult
 * forwards results to that same instance. The fragment field is both the cache for createFragment
 * and the target for forwarded results.
 */
package com.melleno.android.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExaminationMainFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 题库练习首页
 */
public class ExaminationMainActivity extends BaseNewSwipeActivity {
    private String title;
    private String storeId;
    private String storeName;
    private boolean isSpecifyId;

    private ExaminationMainFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ExaminationMainFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setCategoryName(title);
            fragment.setExamId(storeId);
            fragment.setExamName(storeName);
            // isSpecifyId defaults to false when the extra is absent, so setExamSelected then
            // receives false.
            fragment.setExamSelected(isSpecifyId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            storeId = getIntent().getStringExtra("mStoreId");
            storeName = getIntent().getStringExtra("mStoreName");
            isSpecifyId = getIntent().getBooleanExtra("isSpecifyId", false);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser is started from this activity, so its result is handed to the fragment.
        if (fragment != null) {
            // Skipped when createFragment has not yet built the fragment, so such a result goes no
            // further than the superclass.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
