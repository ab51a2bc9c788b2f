/*
 * Hosts the simulation test report fragment: initViews reads one boolean extra from the Intent,
 * and the fragment receives it when it is first created.
 */
package com.melleno.android.activity.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.discovery.SimulationReportFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 模拟测试报告页面
 */
public class SimulationReportActivity extends BaseNewSwipeActivity {

    public static final String EXTRA_IS_MAIN_LOOK_PARSING = "isMainLookParsing";

    private boolean isMainLookParsing;

    private SimulationReportFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_content);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Defaults to false when the extra is absent, and with no Intent the field also stays
            // false.
            isMainLookParsing = getIntent().getBooleanExtra(EXTRA_IS_MAIN_LOOK_PARSING, false);
        }
    }

    @Override
    public Fragment createFragment() {
        return getOrCreateFragment();
    }

    @Override
    public void initData() {

    }

    private SimulationReportFragment getOrCreateFragment() {
        if (fragment == null) {
            fragment = new SimulationReportFragment();
            fragment.setBackListener(new BaseListener() {
                @Override
                public void onBaseAction() {
                    finish();
                }
            });
            // The flag is passed to setShowDuration once, at creation, so initViews must already
            // have loaded it; later changes to the field are not passed on.
            fragment.setShowDuration(isMainLookParsing);
        }
        return fragment;
    }

}
