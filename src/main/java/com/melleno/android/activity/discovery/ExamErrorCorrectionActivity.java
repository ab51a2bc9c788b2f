/*
 * Supplies one ExamErrorCorrectionFragment with the "examId" and "storeId" extras and closes when
 * the fragment triggers its back listener. Values are read in initViews and handed over only when
 * createFragment first constructs the fragment.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamErrorCorrectionFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 题目纠错
 */
public class ExamErrorCorrectionActivity extends BaseNewSwipeActivity {
    private String examId;
    private String storeId;

    private ExamErrorCorrectionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        // Later calls return this same instance without rerunning the setters below.
        if (fragment == null) {
            fragment = new ExamErrorCorrectionFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // examId becomes the question id and storeId the subject id; a missing extra arrives
            // here as null.
            fragment.setQuestionId(examId);
            fragment.setSubjectId(storeId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            examId = getIntent().getStringExtra("examId");
            storeId = getIntent().getStringExtra("storeId");
        }
    }

    @Override
    public void initData() {

    }
}
