/*
 * Hosts two tabs of the user's Q&A history in a view pager: questions at position 0 and answers at
 * position 1. Each tab is a UserQAQuestionOrAnswerFragment configured by type. The pager adapter
 * creates each child the first time it is asked and keeps it in a field, so later requests return
 * the same instance. Activity results are forwarded only to the question fragment, and only while
 * its tab is current.
 */
package com.melleno.android.fragment.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.view.BaseToolbarSlidingTabLinearLayout;

public class UserQAFragment extends BaseNewFragment {

	private ViewPager viewPager;
	private BaseToolbarSlidingTabLinearLayout tabLayout;
	private QaPagerAdapter pagerAdapter;
	private UserQAQuestionOrAnswerFragment questionFragment;
	private UserQAQuestionOrAnswerFragment answerFragment;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_user_qa, container, false);
	}

	@Override
	public void initViews() {
		setBackButtonEnabled(true);
		tabLayout = findView(R.id.fragment_user_qa_rootView);
		viewPager = findView(R.id.fragment_user_qa_pager);
	}

	@Override
	public void initData() {
		pagerAdapter = new QaPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
	}

	private class QaPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The array's length fixes the tab count at two, and any position other than 0 gets the
		 * answer fragment.
		 */
		private String[] titles = {"提问", "回答"};

		public QaPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				// setType runs right after construction, before the pager attaches the fragment
				// and builds its adapter.
				if (questionFragment == null) {
					questionFragment = new UserQAQuestionOrAnswerFragment();
					questionFragment.setType(UserQAQuestionOrAnswerFragment.TYPE_QUESTION);
				}
				return questionFragment;
			} else {
				if (answerFragment == null) {
					answerFragment = new UserQAQuestionOrAnswerFragment();
					answerFragment.setType(UserQAQuestionOrAnswerFragment.TYPE_ANSWER);
				}
				return answerFragment;
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers a result that arrives before the pager has built the first tab.
		if (viewPager.getCurrentItem() == 0 && questionFragment != null) {
			questionFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
