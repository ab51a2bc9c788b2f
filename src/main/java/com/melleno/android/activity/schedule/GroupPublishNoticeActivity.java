/*
 * Hosts a GroupPublishNoticeFragment for the group id in the intent and builds it once in
 * createFragment. The back key is sent to the fragment through notifyBackClick instead of closing
 * the screen, and the fragment's back listener is what finishes the activity.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.GroupPublishNoticeFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 小组公告发布
 * */
public class GroupPublishNoticeActivity extends BaseNewSwipeActivity {
	private GroupPublishNoticeFragment publishNoticeFragment;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			groupId = getIntent().getStringExtra("groupId");
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		if (publishNoticeFragment == null) {
			publishNoticeFragment = new GroupPublishNoticeFragment();
			publishNoticeFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					GroupPublishNoticeActivity.this.finish();
				}
			});
			// Applied only when the fragment is first built, so groupId must already have been
			// read by initViews.
			publishNoticeFragment.setGroupId(groupId);
		}
		return publishNoticeFragment;
	}
	
	@Override
	public void onBackPressed() {
		// super is not called: back only notifies the fragment, and nothing happens before the
		// fragment is created.
		if (publishNoticeFragment != null) {
			publishNoticeFragment.notifyBackClick();
		}
	}

}
