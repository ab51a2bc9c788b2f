/*
 * Hosts an AddScheduleItemFragment that adds or edits one schedule item and reports the outcome to
 * the caller through the activity result. initViews copies the launching intent's extras into
 * fields, and createFragment hands those fields to the fragment when it first builds it. The
 * fragment therefore only sees values that initViews has already stored. The fragment's listener
 * sets the result: a delete returns RESULT_OK with EXTRA_IS_DELETE set to true, a success returns
 * RESULT_OK with no data, and a cancel finishes without setting a result.
 */
package com.melleno.android.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.AddScheduleItemFragment;
import com.melleno.android.listener.DeletableListener;

public class AddScheduleItemActivity extends BaseNewSwipeActivity {
	/**
	 * Set to true in the result intent only on delete, so the caller can tell a delete apart from
	 * a save, since both return RESULT_OK.
	 */
	public static final String EXTRA_IS_DELETE = "IS_DELETE";
	public static final String EXTRA_IS_ADMIN = "isAdmin";

	private String groupId;

	private String scheduleId;
	private String itemName;
	private String startTime;
	private String endTime;
	private String color;
	private String remark;
	private String hours;

	private boolean isNewSchedule;
	private boolean isCreateGroup;
	private boolean isAdmin;
	
	private AddScheduleItemFragment scheduleFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			isCreateGroup = getIntent()
					.getBooleanExtra("isCreateGroup", false);
			groupId = getIntent().getStringExtra("groupId");
			scheduleId = getIntent().getStringExtra("scheduleId");
			itemName = getIntent().getStringExtra("name");
			startTime = getIntent().getStringExtra("startTime");
			endTime = getIntent().getStringExtra("endTime");
			color = getIntent().getStringExtra("color");
			remark = getIntent().getStringExtra("remark");
			hours = getIntent().getStringExtra("hours");
			// A null or empty scheduleId means there is no existing item, so the fragment opens in
			// add mode. Any non-empty id puts it in edit mode.
			if (TextUtils.isEmpty(scheduleId)) {
				isNewSchedule = true;
			} else {
				isNewSchedule = false;
			}
			// Defaults to false when the extra is absent. The value is later handed to the
			// fragment through setForeign.
			isAdmin = getIntent().getBooleanExtra(EXTRA_IS_ADMIN, false);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		 // The fragment and its listener are built only on the first call. Later calls return the
		 // same instance, so the setters below run only once.
		 if (scheduleFragment == null) {
			scheduleFragment = new AddScheduleItemFragment();
			scheduleFragment.setBackListener(new DeletableListener() {

				@Override
				public void delete() {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_IS_DELETE, true);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onSuccess() {
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onCancel() {
					// No setResult here, so the caller receives Android's default cancelled
					// result.
					finish();
				}
			});
			scheduleFragment.setGroupId(groupId);
			// The schedule id from the intent is passed through setScheduleDate.
			scheduleFragment.setScheduleDate(scheduleId);
			scheduleFragment.setAddMode(isNewSchedule);
			scheduleFragment.setScheduleName(itemName);
			scheduleFragment.setStartTime(startTime);
			scheduleFragment.setEndTime(endTime);
			scheduleFragment.setColor(color);
			// The isCreateGroup extra, not isAdmin, decides view-only mode.
			scheduleFragment.setViewOnly(isCreateGroup);
			scheduleFragment.setRemark(remark);
			scheduleFragment.setHours(hours);
			scheduleFragment.setForeign(isAdmin);
		}
		return scheduleFragment;
	}

}
