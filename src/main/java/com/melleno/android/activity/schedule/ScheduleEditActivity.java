/*
 * Hosts the schedule week and month views. The is_edit intent flag is read once in initViews and
 * passed to the fragment as its select mode when createFragment first builds it.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.ScheduleEditFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 排班表：周视图和月视图
 */
public class ScheduleEditActivity extends BaseNewSwipeActivity {
	private ScheduleEditFragment editFragment;
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			// true opens the week view straight in its select mode.
			isEdit = getIntent().getBooleanExtra("is_edit", false);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		// Created once; later calls reuse it with the select mode fixed at creation.
		if (editFragment == null) {
			editFragment = new ScheduleEditFragment();
			editFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					finish();
				}
			});
			editFragment.setSelectMode(isEdit);
		}
		return editFragment;
	}

	@Override
	public void onBackPressed() {
		// In select mode the fragment keeps the screen open.
		if (editFragment != null) {
			editFragment.notifyBackClick();
		}
	}
}
