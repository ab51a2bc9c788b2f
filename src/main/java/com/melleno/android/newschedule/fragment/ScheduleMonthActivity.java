/*
 * Shows ScheduleNewMonthFragment inside the activity_fl_content container. The fragment's back
 * action closes the activity.
 */
package com.melleno.android.newschedule.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.listener.BaseListener;

public class ScheduleMonthActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When BaseActivity.recoverState returns true, the layout and fragment are skipped
		// entirely.
		if(BaseActivity.recoverState(this, savedInstanceState, false)){
			return;
		}
		setContentView(R.layout.activity_fl_content);
		loadFragment();
	}
	
	public void loadFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.activity_fl_content, createScheduleFragment());
		// commitAllowingStateLoss lets the add go through even after the state has been saved; the
		// cost is that the change can be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private Fragment createScheduleFragment() {

        ScheduleNewMonthFragment fragment = new ScheduleNewMonthFragment();

		fragment.setBackListener(new BaseListener() {
			@Override
			public void onBaseAction() {
				finish();
			}
		});
		return fragment;

	}

}
