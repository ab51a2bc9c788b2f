/*
 * Hosts a single HotRecommendUserFragment in one container. After recreation the fragment manager
 * already holds the restored fragment, so initView keeps a reference to it and returns. Otherwise
 * it adds a lazily created instance.
 */
package com.melleno.android.activity.topic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.topic.HotRecommendUserFragment;
import com.melleno.android.util.ActivityUtils;

public class HotRecommendUserActivity extends BaseActivity {

	private HotRecommendUserFragment hotRecommendFragment;

	@Override
	public void initView() {
		// Checking the container first prevents a second copy from being stacked on top of a
		// restored fragment.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_recommend_container) instanceof HotRecommendUserFragment) {
			hotRecommendFragment = (HotRecommendUserFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fl_recommend_container);
			return;
		}
		FragmentTransaction fragTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragTransaction.add(R.id.fl_recommend_container, getHotRecommendFragment());
		// commitAllowingStateLoss lets the add go through even after state has been saved.
		fragTransaction.commitAllowingStateLoss();
	}

	@Override
	public void initData() {
	}

	/**
	 * Empty override, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.initStatusBar(this);
		useDefaultSetup = false;
		setContentView(R.layout.activity_hot_recommend_user);
	}

	/**
	 * 获取HotRecommendUserFragment
	 */
	private HotRecommendUserFragment getHotRecommendFragment() {
		if (hotRecommendFragment == null) {
			hotRecommendFragment = new HotRecommendUserFragment();
		}
		return hotRecommendFragment;
	}

}
