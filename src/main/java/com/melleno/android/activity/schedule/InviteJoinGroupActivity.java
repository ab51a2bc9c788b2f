/*
 * Hosts the list of group invitations sent to the user. createFragment builds that fragment once
 * and gives it a back listener that calls finish.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.InviteJoinGroupNewFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 邀请我加入的小组
 */
public class InviteJoinGroupActivity extends BaseNewSwipeActivity {
	private InviteJoinGroupNewFragment inviteFragment;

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
		// Cached after the first call, so later calls return this instance instead of a new one.
		if (inviteFragment == null) {
			inviteFragment = new InviteJoinGroupNewFragment();
			inviteFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					finish();
				}
			});
		}
		return inviteFragment;
	}
}
