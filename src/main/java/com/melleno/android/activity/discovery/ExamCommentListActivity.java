/*
 * Passes the "examId" extra into a single ExamCommentListFragment and ends the activity when that
 * fragment calls its back listener. initViews stores the id and createFragment applies it on first
 * build only, so the order of these two calls decides whether the fragment sees the id or null.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamCommentListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 考友点评列表
 */
public class ExamCommentListActivity extends BaseNewSwipeActivity {
    private String examId;

    private ExamCommentListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Reused on later calls, so the back listener and id are attached just once.
        if (fragment == null) {
            fragment = new ExamCommentListFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setExamId(examId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            examId = getIntent().getStringExtra("examId");
        }
    }

    @Override
    public void initData() {

    }
}
