/*
 * Hosts a GroupApplyListFragment for one group. initViews reads the cateId extra, and
 * createFragment passes it to the fragment as its group id when it first builds it. The fragment's
 * back action finishes the activity.
 */
package com.melleno.android.activity.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.schedule.GroupApplyListFragment;
import com.melleno.android.listener.BaseListener;

/**
 * 小组申请列表 <br>
 *
 * */
public class GroupApplyListActivity extends BaseNewSwipeActivity {
	public static final String EXTRA_CATE_ID = "cateId";
	private GroupApplyListFragment applyListFragment;
	private String cateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_content);
	}

	@Override
	public void initViews() {
		if (getIntent() != null) {
			cateId = getIntent().getStringExtra(EXTRA_CATE_ID);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public Fragment createFragment() {
		if (applyListFragment == null) {
			applyListFragment = new GroupApplyListFragment();
			applyListFragment.setBackListener(new BaseListener() {

				@Override
				public void onBaseAction() {
					finish();
				}
			});
			// Applied only once, when the fragment is first built. A missing extra leaves the
			// fragment with a null group id.
			applyListFragment.setGroupId(cateId);
		}
		return applyListFragment;
	}

}
