/*
 * Hosts a CreateGroupSuccessFragment whose back action finishes the activity. Because
 * onBackPressed is overridden with an empty body, the hardware back key does nothing here, and the
 * fragment's action is how the user leaves.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.CreateGroupSuccessFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 创建群组成功
 * */
public class CreateGroupSuccessActivity extends BaseNewSwipeActivity {
	private CreateGroupSuccessFragment successFragment;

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
		if (successFragment == null) {
			successFragment = new CreateGroupSuccessFragment();
			successFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					CreateGroupSuccessActivity.this.finish();
				}
			});
		}
		return successFragment;
	}

	/**
	 * The body is empty and super is not called, so the back key neither pops a fragment nor
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {// 屏蔽返回键
	}
}
