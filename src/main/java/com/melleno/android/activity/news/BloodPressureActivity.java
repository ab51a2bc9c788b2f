/*
 * Hosts BloodPressureFragment for the blood pressure list, finishing when the fragment signals
 * back and passing activity results on to it.
 */
package com.melleno.android.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.news.BloodPressureFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 血压列表
 */

public class BloodPressureActivity extends BaseNewSwipeActivity {

    private BloodPressureFragment bloodPressureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }


    @Override
    public Fragment createFragment() {

        // Created on the first call and reused afterwards; its back action finishes this activity.
        if (bloodPressureFragment == null) {
            bloodPressureFragment = new BloodPressureFragment();
            bloodPressureFragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
        }
        return bloodPressureFragment;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the fragment handle results of requests started through this activity. Until
        // createFragment has run, results are not forwarded.
        if (bloodPressureFragment != null) {
            bloodPressureFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
