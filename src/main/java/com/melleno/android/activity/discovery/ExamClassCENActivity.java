/*
 * Wraps one ExamClassCENFragment, passing it the int "ExamWay" extra as its mode and finishing the
 * activity when the fragment fires its back listener. The mode is copied only when createFragment
 * first builds the fragment, so it must be read in initViews beforehand; a missing extra yields
 * mode 0.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamClassCENFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 题库班级的错题、收藏、笔记章节
 */
public class ExamClassCENActivity extends BaseNewSwipeActivity {
    private int examWay;

    private ExamClassCENFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Later calls reuse this instance, so the mode is applied only once.
        if (fragment == null) {
            fragment = new ExamClassCENFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setMode(examWay);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            examWay = getIntent().getIntExtra("ExamWay", 0);
        }
    }

    @Override
    public void initData() {

    }
}
