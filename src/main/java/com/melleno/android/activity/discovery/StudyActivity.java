/*
 * Hosts the study fragment of the discovery section on BaseActivity, which supplies its content
 * through getFirstFragment rather than createFragment; the fragment's back action finishes the
 * activity.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.discovery.StudyFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 发现-学习页面
 */
public class StudyActivity extends BaseActivity{

    private StudyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    protected Fragment getFirstFragment() {
        // Cached after first creation, so each call returns the same instance with one back
        // listener.
        if (fragment == null) {
            fragment = new StudyFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return fragment;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

}
