/*
 * Builds one ExamContributeParseFragment from the "examId" and "storeId" extras and finishes the
 * activity when the fragment reports back. Both ids are captured in initViews and copied during
 * the first createFragment call only.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.ExamContributeParseFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 贡献解析
 */
public class ExamContributeParseActivity extends BaseNewSwipeActivity {
    private String examId;
    private String storeId;

    private ExamContributeParseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public Fragment createFragment() {
        if (fragment == null) {
            fragment = new ExamContributeParseFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // examId feeds setSourceId and storeId feeds setContributeId; keep this pairing if
            // either extra key changes.
            fragment.setSourceId(examId);
            fragment.setContributeId(storeId);
        }
        return fragment;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Either id is null when its extra is missing, and is passed on to the fragment as
            // null.
            examId = getIntent().getStringExtra("examId");
            storeId = getIntent().getStringExtra("storeId");
        }
    }

    @Override
    public void initData() {

    }
}
