/*
 * Tab container whose root is a ScheduleNewFragment, built once and cached. It pads for the status
 * bar when views are set up, passes every activity result to whatever getCurrentFragment returns,
 * and reloads the schedule groups on loadData.
 */
package com.melleno.android.fragment.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseMainFragment;
import com.melleno.android.fragment.schedule.ScheduleNewFragment;

public class ScheduleMainFragment extends BaseMainFragment {
    private ScheduleNewFragment scheduleFragment;

    @Override
    public Fragment getRootFragment() {
        // Building the root only once means reloadGroups in loadData targets the same page the
        // user sees.
        if (scheduleFragment == null) {
            scheduleFragment = new ScheduleNewFragment();
        }
        return scheduleFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_schedule_main, container, false);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_main_schedule_control;
    }

    @Override
    public void initViews() {
        // Pads the container for the status bar, as DiscoveryMainFragment and SettingMainFragment
        // also do.
        applyStatusBarPadding();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request and result code is passed on unfiltered, and the current fragment decides
        // what to do with it. getCurrentFragment must return non-null when a result arrives.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadData() {
        // The groups are reloaded only once the schedule page exists.
        if (scheduleFragment != null) {
            scheduleFragment.reloadGroups();
        }
    }

    @Override
    public void initData() {

    }

}
