/*
 * Hosts a GroupManagerFragment on BaseActivity, which supplies it through getFirstFragment rather
 * than createFragment. The fragment is built once, its back action finishes the activity, and
 * initView and initData do nothing.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.schedule.GroupManagerFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 小组管理
 * */
public class GroupManagerActivity extends BaseActivity {
	private GroupManagerFragment managerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	protected Fragment getFirstFragment() {
		// Cached in the field, so later calls return the same fragment and listener.
		if (managerFragment == null) {
			managerFragment = new GroupManagerFragment();
			managerFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					finish();
				}
			});
		}
		return managerFragment;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

}
