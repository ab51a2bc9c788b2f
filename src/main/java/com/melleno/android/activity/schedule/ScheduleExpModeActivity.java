/*
 * Shows the group home fragment in experience mode. The static ExpModeConfig flag is raised before
 * the activity's own setup and lowered in onDestroy, so screens opened after this one is destroyed
 * see it cleared.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.account.ExpModeConfig;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.ScheduleNewFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 护士站体验模式：用本地示例数据展示小组首页，修改操作被拦下
 */
public class ScheduleExpModeActivity extends BaseNewSwipeActivity {
	private ScheduleNewFragment scheduleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the fragment is built, because it reads the flag in initViews.
		ExpModeConfig.experienceMode = true;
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
		if (scheduleFragment == null) {
			scheduleFragment = new ScheduleNewFragment();
			scheduleFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					finish();
				}
			});
		}
		return scheduleFragment;
	}

	@Override
	protected void onDestroy() {
		// The flag is static, so without this reset it would stay true for every later reader in
		// the process.
		super.onDestroy();
		ExpModeConfig.experienceMode = false;
	}
}
