/*
 * Shows the notice held in AppGlobals.currentBookInfo in a GroupNoticeDetailFragment whose back
 * action finishes the activity.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.GroupNoticeDetailFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.utils.AppGlobals;

/**
 * 小组公告详情
 * */
public class GroupNoticeDetailActivity extends BaseNewSwipeActivity {
	private GroupNoticeDetailFragment noticeDetailFragment;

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
		if (noticeDetailFragment == null) {
			noticeDetailFragment = new GroupNoticeDetailFragment();
			noticeDetailFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					finish();
				}
			});
			// The global is read once, when the fragment is first built. Later changes to
			// currentBookInfo do not reach this fragment.
			noticeDetailFragment.setNotice(AppGlobals.currentBookInfo);
		}
		return noticeDetailFragment;
	}

}
