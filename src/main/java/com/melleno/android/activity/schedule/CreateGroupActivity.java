/*
 * Hosts a CreateGroupFragment and closes itself when a local broadcast with the action
 * "com.melleno.android.activity_finish" arrives, so another screen can end this flow. The receiver
 * is registered in initViews and unregistered in onDestroy. Results of activities started from
 * this one are forwarded to the fragment.
 */
package com.melleno.android.activity.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.fragment.schedule.CreateGroupFragment;
import com.melleno.android.listener.BaseListener;
import com.melleno.android.log.Logger;

/**
 * 创建群组
 * */
public class CreateGroupActivity extends BaseNewSwipeActivity {
	private CreateGroupFragment createGroupFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		IntentFilter newIntentFilter = new IntentFilter();
		newIntentFilter
				.addAction("com.melleno.android.activity_finish");
		LocalBroadcastHelper.registerReceiver(this, finishReceiver,
				newIntentFilter);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initViews and stops the receiver from calling finish after
		// destruction.
		LocalBroadcastHelper.unregisterReceiver(this, finishReceiver);

	}

	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents and any other action are ignored.
			if (intent != null) {
				if ("com.melleno.android.activity_finish"
						.equals(intent.getAction())) {
					Logger.logInfo("info", "CreateGroupActivity finish....");
					finish();
				}
			}
		}
	};

	@Override
	public Fragment createFragment() {
		if (createGroupFragment == null) {
			createGroupFragment = new CreateGroupFragment();
			createGroupFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					finish();
				}
			});
		}
		return createGroupFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded by hand so the fragment sees results for activities launched through this
		// activity. Results that arrive before the fragment exists are dropped.
		if (createGroupFragment != null) {
			createGroupFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
