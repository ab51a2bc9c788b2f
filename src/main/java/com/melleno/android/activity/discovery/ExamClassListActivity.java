/*
 * Hosts one ExamClassListFragment, configured from the "classId" and "title" intent extras, and
 * finishes when the fragment signals back. initViews must run before createFragment because the
 * values are copied into the fragment only when it is constructed.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamClassListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 题库班级列表
 */
public class ExamClassListActivity extends BaseNewSwipeActivity {
    private String classId;
    private String title;

    private ExamClassListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ExamClassListFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // The classId extra is passed to setExamId and the title extra to setClassId, so a
            // change to either extra's meaning has to follow this pairing.
            fragment.setExamId(classId);
            fragment.setClassId(title);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            classId = getIntent().getStringExtra("classId");
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void initData() {

    }
}
