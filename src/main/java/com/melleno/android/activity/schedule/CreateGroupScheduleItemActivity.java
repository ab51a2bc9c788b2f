/*
 * Hosts a CreateGroupScheduleItemFragment, forwards activity results to it, and routes its back
 * action to onBackPressed. The JSON string in EXTRA_CREATE_GROUP_JSON is read in initViews and
 * handed to the fragment once, when createFragment first builds it.
 */
package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.CreateGroupScheduleItemFragment;
import com.melleno.android.listener.BaseListener;

public class CreateGroupScheduleItemActivity extends BaseNewSwipeActivity {
	public static final String EXTRA_CREATE_GROUP_JSON = "CreateGroupJson";
	private String createGroupJson;
	private CreateGroupScheduleItemFragment scheduleItemFragment;

	@Override
	public void initViews() {
		if (getIntent() != null) {
			createGroupJson = getIntent().getStringExtra(EXTRA_CREATE_GROUP_JSON);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public Fragment createFragment() {
		if (scheduleItemFragment == null) {
			scheduleItemFragment = new CreateGroupScheduleItemFragment();
			scheduleItemFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					onBackPressed();
				}
			});
			// The whole JSON string goes into setGroupId, not a bare id. If the extra is missing,
			// null is passed.
			scheduleItemFragment.setGroupId(createGroupJson);
		}
		return scheduleItemFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before the fragment has been created are dropped.
		if (scheduleItemFragment != null) {
			scheduleItemFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
