/*
 * Hosts a group's shift list. initViews takes the group id and admin flag from the intent, and
 * createFragment builds the fragment once with them. The activity forwards results from child
 * screens and the back key to that fragment.
 */
package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.ManageScheduleItemFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 班次管理（管理员）或班次信息（成员）
 */
public class ManageScheduleItemActivity extends BaseNewSwipeActivity {
	private ManageScheduleItemFragment manageFragment;
	private String groupId;
	private boolean isAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			groupId = getIntent().getStringExtra("groupId");
			// A missing extra counts as not admin, which gives the read-only mode.
			isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		// Both extras reach the fragment only here, at creation, so they must be read before the
		// first call.
		if (manageFragment == null) {
			manageFragment = new ManageScheduleItemFragment();
			manageFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					finish();
				}
			});
			manageFragment.setGroupId(groupId);
			// Admins manage the items; others only see them.
			manageFragment.setManageMode(isAdmin);
		}
		return manageFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add and edit screens answer here; the fragment reloads the items.
		if (manageFragment != null) {
			manageFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment uploads a changed order before it calls the back listener.
		if (manageFragment != null) {
			manageFragment.notifyBackClick();
		}
	}
}
