/*
 * Shows two lists for the current user in a tabbed pager. Tab 0 holds the follow list (fans type
 * 1) and tab 1 holds the fans list (fans type 2, with the add tip shown). initViews reads the
 * select-mode extra and finds the tab layout and pager. initData then needs those views to attach
 * the adapter, so it must run after initViews. Both fragments are built on first request and
 * cached.
 */
package com.melleno.android.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewSwipeActivity;
import com.melleno.android.fragment.mine.UserFansFragment;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.view.BaseToolbarSlidingTabLinearLayout;

/**
 * 用户粉丝列表页面
 *
 */

public class UserFansActivity extends BaseNewSwipeActivity {

    /**
     * Any positive value opens the second tab; 0 or a missing extra leaves the first tab selected.
     */
    public static final String EXTRA_SELECT_MODE = "selectMode";

    private BaseToolbarSlidingTabLinearLayout tabLayout;

    private ViewPager viewPager;

    private FansPagerAdapter pagerAdapter;

    private int selectMode; // 是否选择模式

    /**
     * Kept so the pager adapter gets the same two fragment instances every time it asks.
     */
    private UserFansFragment followFragment, fansFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fans);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 0);
        }

        enableBackButton();

        tabLayout = findView(R.id.fragment_user_talk_rootView);
        viewPager = findView(R.id.fragment_user_talk_pager);
    }

    @Override
    public boolean shouldAttachFragment() {
        // The pager supplies this screen's fragments, so no single fragment is attached and
        // createFragment returns null.
        return false;
    }

    @Override
    public void initData() {
        pagerAdapter = new FansPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // For example, selectMode 1 passes the check and selects tab 1, the fans list; selectMode
        // 0 keeps tab 0.
        if (selectMode > 0) {
            tabLayout.setCurrentTab(1);
        }
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    private UserFansFragment getFollowFragment() {
        if (followFragment == null) {
            followFragment = new UserFansFragment();
            followFragment.setFansType(1);
            // The user id is read once, when the fragment is first created.
            followFragment.setUserId(AppPreferences.getUserId(activity));
        }
        return followFragment;
    }

    private UserFansFragment getFansFragment() {
        if (fansFragment == null) {
            fansFragment = new UserFansFragment();
            fansFragment.setFansType(2);
            fansFragment.setUserId(AppPreferences.getUserId(activity));
            fansFragment.setShowAddTip(true);
        }
        return fansFragment;
    }

    private class FansPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Its length, 2, sets the page count, so positions run 0 and 1 and getPageTitle stays in
         * bounds.
         */
        private String titles[] = {"关注", "粉丝"};

        public FansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets the fans fragment; only positions 0 and 1 occur with
            // two titles.
            if (position == 0) {
                return getFollowFragment();
            } else {
                return getFansFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
