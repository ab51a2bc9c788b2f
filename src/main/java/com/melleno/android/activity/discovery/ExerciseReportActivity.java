/*
 * Feeds an ExerciseReportFragment the results of a practice run taken from the intent: a title, a
 * scorable count, a correct count, a rate and a flag. initViews reads them with zero or false
 * defaults, and createFragment copies them into the fragment once, when it first builds it, along
 * with a back listener that finishes the activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExerciseReportFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 练习报告
 */
public class ExerciseReportActivity extends BaseNewSwipeActivity {
    private String title;
    private int canScoringCount;
    private int correctCount;
    private double correctRate;
    private boolean isMainLookParsing;

    private ExerciseReportFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ExerciseReportFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            fragment.setExerciseTitle(title);
            fragment.setScorableCount(canScoringCount);
            fragment.setCorrectCount(correctCount);
            // The rate is passed through as sent, not recomputed from the two counts; an intent
            // with correctCount 3 and canScoringCount 4 but no correctRate extra shows a rate of
            // 0.
            fragment.setAccuracy(correctRate);
            fragment.setTimed(isMainLookParsing);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            canScoringCount = getIntent().getIntExtra("canScoringCount", 0);
            correctCount = getIntent().getIntExtra("correctCount", 0);
            correctRate = getIntent().getDoubleExtra("correctRate", 0);
            isMainLookParsing = getIntent().getBooleanExtra("isMainLookParsing", false);
        }
    }

    @Override
    public void initData() {

    }
}
