/*
 * Hosts the statistics fragment and has no views or data of its own to set up.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.schedule.ScheduleStatisticsNewFragment;

public class ScheduleStatisticsActivity extends BaseNewSwipeActivity {

  private ScheduleStatisticsNewFragment statsFragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fl_content);
  }

  /**
   * Built once and cached; its back action calls onBackPressed rather than finish directly, so the
   * activity's normal back handling runs.
   */
  @Override public Fragment createFragment() {
    if (statsFragment == null) {
      statsFragment = new ScheduleStatisticsNewFragment();

      statsFragment.setBackListener(new BaseListener() {
        @Override public void onBaseAction() {
          onBackPressed();
        }
      });
    }

    return statsFragment;
  }

  @Override public void initViews() {

  }

  @Override public void initData() {

  }
}
