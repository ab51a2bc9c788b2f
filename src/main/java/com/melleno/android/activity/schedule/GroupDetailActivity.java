/*
 * Shows a ScheduleManageFragment for the catalog held in AppGlobals.currentCatalog and picks a
 * member role from that catalog's anonymous flag. initViews reads the global and computes the
 * role, createFragment builds the fragment once with both values, and activity results are
 * forwarded to it.
 */
package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.fragment.schedule.ScheduleManageFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.utils.AppGlobals;

/**
 * 小组/计划详情界面
 * */
public class GroupDetailActivity extends BaseNewSwipeActivity {
	private ScheduleManageFragment scheduleManageFragment;
	private int memberRole;
	private NoteDetail groupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);

	}

	@Override
	public void initViews() {
		// currentCatalog must be set before this screen starts, because the next line dereferences
		// it without a null check.
		groupInfo = AppGlobals.currentCatalog;
		// An anonymous catalog gets role 1, and every other catalog gets role 2.
		if (groupInfo.anonymous)
			memberRole = 1;
		else
			memberRole = 2;

	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		if (scheduleManageFragment == null) {
			scheduleManageFragment = new ScheduleManageFragment();
			scheduleManageFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					GroupDetailActivity.this.finish();
				}
			});
			scheduleManageFragment.setRole(memberRole);
			scheduleManageFragment.setGroup(groupInfo);
		}
		return scheduleManageFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (scheduleManageFragment != null) {
			// Forwarded so the fragment can handle results of screens opened through this
			// activity. Nothing is forwarded before the fragment exists.
			scheduleManageFragment.onActivityResult(requestCode, resultCode,
					data);
		}
	}
}
