/*
 * Onboarding screen that pages through three GuideFragment steps in a ViewPager. onCreate sets up
 * the window and the layout, then initView finds the pager and gives it an adapter built over the
 * step list.
 */
package com.melleno.android.activity.topic;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melleno.android.R;
import com.melleno.android.base.BaseActivity;
import com.melleno.android.fragment.topic.GuideFragment;
import com.melleno.android.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	@Override
	public void initView() {
		viewPager = findView(R.id.vp);
		GuidePagerAdapter adapter = new GuidePagerAdapter(this,
				getSupportFragmentManager(), createGuideFragments());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.initWindow(this);
		useDefaultSetup = false;
		setContentView(R.layout.activity_guide);
	}

	private List<GuideFragment> createGuideFragments() {
		List<GuideFragment> fragments = new ArrayList<GuideFragment>();
		// Steps are 0, 1 and 2, one fragment each, in page order.
		for (int i = 0; i < 3; i++) {
			GuideFragment fragment = new GuideFragment();
			fragment.setStep(i);
			fragments.add(fragment);
		}
		return fragments;
	}

}
