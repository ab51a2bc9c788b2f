/*
 * Starts a GroupPublishTopicFragment for the group given by the "groupId" extra and routes both
 * the fragment's back listener and the system back key through the fragment. createFragment builds
 * the fragment once and gives it the group id read in initViews.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.GroupPublishTopicFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 小组发表动态
 */
public class GroupPublishTopicActivity extends BaseNewSwipeActivity {
	private GroupPublishTopicFragment publishTopicFragment;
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
		if (publishTopicFragment == null) {
			publishTopicFragment = new GroupPublishTopicFragment();
			publishTopicFragment.setBackListener(new BaseListener() {
				@Override
				public void onBaseAction() {
					finish();
				}
			});
			publishTopicFragment.setGroupId(groupId);
		}
		return publishTopicFragment;
	}

	@Override
	public void onBackPressed() {
		// The fragment asks before dropping a draft, and calls the back listener to close.
		if (publishTopicFragment != null) {
			// This override does not call super.onBackPressed, so the key does not finish the
			// activity directly; closing happens through finish in the back listener, and with no
			// fragment built the key does nothing.
			publishTopicFragment.notifyBackClick();
		}
	}
}
