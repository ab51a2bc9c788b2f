/*
 * Hosts the screen for inviting colleagues into a group. initViews reads the optional group id
 * from the intent. createFragment builds the fragment once and hands it that id and a back
 * listener that closes the activity.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.InviteColleaguesFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 邀请同事加入小组
 */
public class InviteColleaguesActivity extends BaseNewSwipeActivity {
	private InviteColleaguesFragment inviteFragment;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			// Absent when opened without a group; the fragment then uses the stored group.
			groupId = getIntent().getStringExtra("groupId");
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		// Built once and cached, so later calls return the same fragment. The group id is passed
		// only here, so initViews must have run first for the extra to reach the fragment.
		if (inviteFragment == null) {
			inviteFragment = new InviteColleaguesFragment();
			inviteFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					finish();
				}
			});
			inviteFragment.setGroupId(groupId);
		}
		return inviteFragment;
	}
}
