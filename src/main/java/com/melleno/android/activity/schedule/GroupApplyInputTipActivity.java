/*
 * Hosts a GroupApplyInputTipFragment that is built once in createFragment, with a back action that
 * finishes the activity. This class reads no intent extras itself.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.GroupApplyInputTipFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 加入群组申请输入框
 * */
public class GroupApplyInputTipActivity extends BaseNewSwipeActivity {
	public static final String EXTRA_CONTENT = "content";
	private GroupApplyInputTipFragment inputTipFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		// Created lazily, so repeated calls return the same fragment and listener.
		if (inputTipFragment == null) {
			inputTipFragment = new GroupApplyInputTipFragment();
			inputTipFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					finish();
				}
			});
		}
		return inputTipFragment;
	}

}
