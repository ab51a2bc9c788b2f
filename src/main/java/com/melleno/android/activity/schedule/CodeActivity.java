/*
 * Shows a CodeFragment for one group, passing the group id from the intent as the QR content and
 * the name as the group name. The fragment is built once in createFragment, and its back action is
 * routed to onBackPressed.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.CodeFragment;
import com.melleno.android.listener.BaseListener;

public class CodeActivity extends BaseNewSwipeActivity {
	public static final String EXTRA_GROUP_ID = "groupId";
	public static final String EXTRA_NAME = "name";
	private CodeFragment codeFragment;
	private String groupId, name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
			name = getIntent().getStringExtra(EXTRA_NAME);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		// The fields are read only here, when the fragment is first built. The values initViews
		// stored from the intent must already be in place.
		if (codeFragment == null) {
			codeFragment = new CodeFragment();
			codeFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					onBackPressed();
				}
			});
			codeFragment.setQrContent(groupId);
			codeFragment.setGroupName(name);
		}
		return codeFragment;
	}

}
