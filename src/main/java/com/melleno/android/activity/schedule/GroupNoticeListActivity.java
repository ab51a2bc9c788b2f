/*
 * Lists one group's notices in a GroupNoticeListFragment. initViews reads the "groupId" extra, and
 * createFragment hands it to the fragment when it first builds it. The fragment's back action
 * finishes the activity.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.GroupNoticeListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 小组公告列表
 * */
public class GroupNoticeListActivity extends BaseNewSwipeActivity {
	private GroupNoticeListFragment noticeListFragment;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		// Returning false reports to the base class that closing this screen is not animated.
		if (getIntent() != null) {
			// A missing extra leaves groupId null, and the fragment receives it unchanged.
			groupId = getIntent().getStringExtra("groupId");
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		if (noticeListFragment == null) {
			noticeListFragment = new GroupNoticeListFragment();
			noticeListFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					finish();
				}
			});
			noticeListFragment.setGroupId(groupId);
		}
		return noticeListFragment;
	}

}
