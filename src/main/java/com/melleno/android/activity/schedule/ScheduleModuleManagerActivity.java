/*
 * Hosts the module manager fragment and hands it the group id read from the intent under
 * GROUP_ID_EXTRA's key; the fragment's back action finishes the activity.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.fragment.schedule.ScheduleModuleManagerFragment;

public class ScheduleModuleManagerActivity extends BaseNewSwipeActivity {

  public static final String GROUP_ID_EXTRA = "groupId";

  private ScheduleModuleManagerFragment fragment;

  private String groupId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fl_content);
  }

  /**
   * The fragment is built once and cached, so it gets groupId as it stands on the first call; a
   * later change to groupId does not reach it.
   */
  @Override public Fragment createFragment() {
    if (fragment == null) {
      fragment = new ScheduleModuleManagerFragment();
      fragment.setBackListener(new BaseListener() {
        @Override public void onBaseAction() {
          finish();
        }
      });
      fragment.setGroupId(groupId);
    }

    return fragment;
  }

  @Override public void initViews() {
    if (getIntent() != null) {
      groupId = getIntent().getStringExtra("groupId");
    }
  }

  @Override public void initData() {

  }
}
