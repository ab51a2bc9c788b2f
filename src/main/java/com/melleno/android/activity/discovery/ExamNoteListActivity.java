/*
 * Hands the "sectionId" extra to one ExamNoteListFragment as its chapter id and finishes the
 * activity through the fragment's back listener. Because the id is copied only while
 * createFragment first constructs the fragment, initViews has to run before it.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamNoteListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 章节的笔记列表
 */
public class ExamNoteListActivity extends BaseNewSwipeActivity {
    private String sectionId;

    private ExamNoteListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Built on the first call; later calls reuse it with its original chapter id.
        if (fragment == null) {
            fragment = new ExamNoteListFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setChapterId(sectionId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Null when the extra is absent, and that null reaches setChapterId unchanged.
            sectionId = getIntent().getStringExtra("sectionId");
        }
    }

    @Override
    public void initData() {

    }
}
