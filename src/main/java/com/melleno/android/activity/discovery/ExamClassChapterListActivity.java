/*
 * Shows one ExamClassChapterListFragment for the class given by the "classId" and "title" extras,
 * closing the activity through the fragment's back listener. The class id is handed to
 * setChapterId, and both strings are null when the extras are missing.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamClassChapterListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 题库班级的章节列表
 */
public class ExamClassChapterListActivity extends BaseNewSwipeActivity {
    private String classId;
    private String title;

    private ExamClassChapterListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Because of this null check the fragment and its two values are set up once; a second
        // call returns the same object even if the fields have changed since.
        if (fragment == null) {
            fragment = new ExamClassChapterListFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setChapterId(classId);
            fragment.setTitle(title);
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
