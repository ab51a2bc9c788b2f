/*
 * Hosts the schedule sharing screen in the two-pane layout; createFragment supplies one
 * ScheduleShareFragment whose callback is a ScheduleShareCallback tied to this activity.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.ScheduleShareFragment;

public class ScheduleShareActivity extends BaseNewSwipeActivity {

    private ScheduleShareFragment scheduleShareFragment;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public Fragment createFragment() {
        // Only the first call builds the fragment; after that the cached instance is returned with
        // its callback unchanged.
        if (scheduleShareFragment == null) {
            scheduleShareFragment = new ScheduleShareFragment();
            scheduleShareFragment.setCallback(new ScheduleShareCallback(this));
        }
        return scheduleShareFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twopane);
    }
}
