/*
 * Shows one group member's details from AppGlobals.progressBean in a GroupMemberInfoFragment and
 * forwards activity results to it. The fragment is built only once, but the member is read from
 * the global again on every createFragment call.
 */
package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.bean.GroupUser;
import com.melleno.android.fragment.schedule.GroupMemberInfoFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.utils.AppGlobals;

/**
 * 小组成员详细信息
 * */
public class GroupMemberInfoActivity extends BaseNewSwipeActivity {
	private GroupMemberInfoFragment memberInfoFragment;
	private GroupUser memberInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
		if (memberInfoFragment == null) {
			memberInfoFragment = new GroupMemberInfoFragment();
			memberInfoFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					// The fragment's back action is handled like the back key.
					onBackPressed();
				}
			});
		}
		// This sits outside the null check, so every call pushes the current global value into the
		// fragment, even when the fragment already exists.
		memberInfo = AppGlobals.progressBean;
		memberInfoFragment.setMemberInfo(memberInfo);
		return memberInfoFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (memberInfoFragment != null) {
			memberInfoFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
