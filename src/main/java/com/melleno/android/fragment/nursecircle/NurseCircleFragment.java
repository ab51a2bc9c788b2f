/*
 * Deprecated main nurse circle screen: a three-page pager titled 广场, 关注 and 圈子, backed by a square
 * topic list (type 6), a followed topic list (type 1) and the circle menu. The adapter creates
 * each child lazily through the get*Fragment methods. In instantiateItem it replaces the cached
 * fields with the instance the FragmentStatePagerAdapter actually attaches, so refreshes reach the
 * live pages. A tab tap scrolls either topic list to the top, a result with code 26 and RESULT_OK
 * refreshes both lists, and refreshFragments reinitialises the menu and the followed list.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melleno.android.R;
import com.melleno.android.base.BaseNewFragment;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.log.Logger;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.PagerSlidingTabStrip;

/**
 * @description 护士圈主界面
 */
@Deprecated
public class NurseCircleFragment extends BaseNewFragment {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private NurseCirclePagerAdapter pagerAdapter;

    /**
     * Null until first requested; set by the getters and overwritten in instantiateItem.
     */
    private NurseCircleMenuFragment menuFragment;
    private TopicListFragment followFragment;
    private TopicListFragment squareFragment;

    public NurseCircleFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nurse_circle, container, false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        ImageView iv_left = findView(R.id.fragment_nurse_circle_iv_left);
        ImageView iv_right = findView(R.id.fragment_nurse_circle_iv_right);
        iv_left.setOnClickListener(clickListener);
        iv_right.setOnClickListener(clickListener);

        viewPager = findView(R.id.fragment_nurse_circle_pager);
        pagerAdapter = new NurseCirclePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page attached whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        tabStrip = findView(R.id.fragment_nurse_circle_tabs);
        tabStrip.setJunfen(true);

        int whiteColor = ContextCompat.getColor(activity,R.color.white);
        tabStrip.setTabColors(whiteColor, whiteColor);
        tabStrip.setIndicatorBottomPadding(5);
        tabStrip.setIndicatorWeight(3);
        // On a tab click the current list scrolls to the top. Only positions 0 and 1 are cast to
        // TopicListFragment, because position 2 holds the menu fragment.
        tabStrip.setViewPager(viewPager, new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick() {
                //点击导航条，列表返回到顶部
                int current = viewPager.getCurrentItem();
                //只有广场和关注列表支持
                if (current == 0 || current == 1) {
                    ((TopicListFragment) pagerAdapter.getItem(current)).scrollToTop();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("info", "NurseCircleFragment:-------1------onActivityResult----------------");
        // getItem creates a list when none is cached, so both lists end up refreshed.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            if (pagerAdapter.getItem(0) != null) {
                ((TopicListFragment) pagerAdapter.getItem(0)).refresh();
            }
            if (pagerAdapter.getItem(1) != null) {
                ((TopicListFragment) pagerAdapter.getItem(1)).refresh();
            }
        } else {
            Logger.logInfo("info", "NurseCircleFragment:-------2------onActivityResult----------------");
            // Other results are forwarded to the page currently shown.
            int pagePosition = viewPager.getCurrentItem();
            pagerAdapter.getItem(pagePosition).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 菜单按钮点击监听
     */
    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            // The left icon opens search with type 17; the right icon opens login with code 26
            // only for logged-out users.
            int viewId = view.getId();
            switch (viewId) {
                case R.id.fragment_nurse_circle_iv_left:
                    //跳转到话题搜索页面
                    ActivityNavigator.openSearchActivityByType(activity, 17);
                    break;
                case R.id.fragment_nurse_circle_iv_right:
                    if (ToastUtils.isNotLoggedIn(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 26);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Tab页面的适配器
     */
    private class NurseCirclePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The three titles set the page count, and their index order matches the positions in
         * getItem and instantiateItem.
         */
        private final String[] titles = {"广场", "关注", "圈子"};

        public NurseCirclePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = getSquareFragment();
            } else if (position == 1) {
                fragment = getFollowFragment();
            } else {
                fragment = getMenuFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state without calling getItem, so
            // the fields are reassigned to that returned instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                squareFragment = (TopicListFragment) fragment;
            } else if (position == 1) {
                followFragment = (TopicListFragment) fragment;
            } else {
                menuFragment = (NurseCircleMenuFragment) fragment;
            }
            return fragment;
        }
    }

    private NurseCircleMenuFragment getMenuFragment() {
        if (menuFragment == null) {
            menuFragment = new NurseCircleMenuFragment();
        }
        return menuFragment;
    }

    /**
     * Each getter builds its child once with its list type, and later calls return the cached
     * field.
     */
    private TopicListFragment getFollowFragment() {
        if (followFragment == null) {
            followFragment = new TopicListFragment();
            followFragment.setListType(1);
        }
        return followFragment;
    }

    private TopicListFragment getSquareFragment() {
        if (squareFragment == null) {
            squareFragment = new TopicListFragment();
            squareFragment.setListType(6);
        }
        return squareFragment;
    }

    /**
     * Calls initData on the menu and followed list when they exist; the square list is not
     * touched.
     */
    public void refreshFragments(){
        if(menuFragment != null){
            menuFragment.initData();
        }

        if(followFragment != null){
            followFragment.initData();
        }
    }
}
