/*
 * Hosts a GroupMemberListFragment for the group id in the intent and lets the fragment decide what
 * going back means. onBackPressed only notifies the fragment, and the fragment's back listener is
 * what calls finish. onBackRequested lets through at most one request. The finish animation is
 * switched off through isFinishAnimated, and activity results are forwarded to the fragment.
 */
package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.GroupMemberListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 小组成员列表
 * */
public class GroupMemberListActivity extends BaseNewSwipeActivity {
	public static final String EXTRA_GROUP_ID = "groupId";

	private GroupMemberListFragment memberListFragment;

	private String groupId;
	// 回调只执行一次
	private boolean backHandled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
		}
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void onBackRequested() {
		// The flag is never cleared, so every request after the first is ignored for the life of
		// the activity, even if the fragment chose not to finish.
		if (!backHandled) {
			backHandled = true;
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so before the fragment exists the back key does nothing.
		if (memberListFragment != null) {
			memberListFragment.notifyBackClick();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean isFinishAnimated() {
		return false;
	}

	@Override
	public Fragment createFragment() {
		if (memberListFragment == null) {
			memberListFragment = new GroupMemberListFragment();
			memberListFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					finish();
				}
			});
			memberListFragment.setGroupId(groupId);
		}
		return memberListFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (memberListFragment != null) {
			memberListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
