/*
 * Shows the user's point total above a two-tab pager of point-record lists, one for awarded points
 * and one for deducted points. initViews wires the drag scroll view, pull-to-refresh and tab
 * strip. initData then builds the adapter with two list fragments, links the tabs to the pager and
 * shows integralValue, so setIntegralValue must be called before initData. The drag container asks
 * getScrollableView for the current page's list, reselecting a tab scrolls that page to the top,
 * and a pull-to-refresh reloads both lists. The fragment makes no request of its own: its tag and
 * URL are null and onRequestResult does nothing.
 */
package com.melleno.android.fragment.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.view.BaseToolbarSlidingTabLinearLayout;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.SlidingNormalTabLayout;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class UserIntegralDetailFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, DragScrollContainer.ScrollableContainer {
    private DragTopScrollView dragScrollView;
    private SwipeRefreshColorLayout swipeRefreshLayout;
    private ViewPager viewPager;
    private SlidingNormalTabLayout tabLayout;
    private IntegralPagerAdapter pagerAdapter;
    private TextView integralText;

    /**
     * The spinner is hidden after this fixed time, not when the list reloads return.
     */
    private static final int REFRESH_DELAY_MS = 1500;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_integral_detail, container, false);
    }

    @Override
    public String getRequestTag() {
        // Null tag and URL, since the data comes from the child list fragments and integralValue.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * Read once in initData; calling the setter afterwards does not update integralText, and a
     * null value shows as empty text.
     */
    private String integralValue;

    public void setIntegralValue(String integralValue) {
        this.integralValue = integralValue;
    }

    @Override
    public void onRequestResult(boolean cache, String additionalTag) {

    }

    @Override
    public void initViews() {
        setTitle("积分明细", true);

        dragScrollView = findView(R.id.fragment_user_integral_detail_drag_layout);
        // Makes this fragment the drag view's scroll source, answered by getScrollableView.
        dragScrollView.setCurrentScrollableContainer(this);
        swipeRefreshLayout = findView(R.id.fragment_user_integral_detail_swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        integralText = findView(R.id.fragment_user_integral_detail_tv_integral);
        tabLayout = findView(R.id.fragment_user_integral_detail_tab);
        BaseToolbarSlidingTabLinearLayout.setupTabLayout(activity, tabLayout);
        viewPager = findView(R.id.fragment_user_integral_detail_pager);
    }

    @Override
    public void initData() {
        pagerAdapter = new IntegralPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
                int pagerIndex = viewPager.getCurrentItem();
                // The cast holds because createFragments fills the adapter only with
                // UserIntegralListFragment, and getItem returns the instance the pager attached,
                // so scrollToTop acts on the visible list.
                UserIntegralListFragment fragment = (UserIntegralListFragment) pagerAdapter.getItem(pagerIndex);
                fragment.scrollToTop();
            }

            @Override
            public void onTabSelect(int i) {

            }
        });
        integralText.setText(integralValue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        // Relies on initData having set pagerAdapter; getItem returns the stored instance rather
        // than a new one, so the drag view gets the list actually on screen.
        int pagerIndex = viewPager.getCurrentItem();
        UserIntegralListFragment fragment = (UserIntegralListFragment) pagerAdapter.getItem(pagerIndex);
        return fragment.getListView();
    }


    /**
     * Reloads both pages, not only the visible one, and clears the spinner after REFRESH_DELAY_MS
     * (1500 ms) whether or not the reloads have finished.
     */
    @Override
    public void onRefresh() {//刷新
        ((UserIntegralListFragment) pagerAdapter.getItem(0)).reloadList();
        ((UserIntegralListFragment) pagerAdapter.getItem(1)).reloadList();
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, REFRESH_DELAY_MS);
    }

    /**
     * The order fixes the tab mapping: index 0 holds type 1 under the title 奖励积分 and index 1 holds
     * type 0 under 扣除积分; onRefresh depends on exactly these two indexes.
     */
    private List<Fragment> createFragments() {
        ArrayList<Fragment> list = new ArrayList<>();
        UserIntegralListFragment fragment = new UserIntegralListFragment();
        fragment.setType(1);//type=1：为奖励积分
        list.add(fragment);

        fragment = new UserIntegralListFragment();
        fragment.setType(0);//type=0：为扣除积分
        list.add(fragment);
        return list;
    }

    private class IntegralPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The length of titles drives getCount, so it must stay aligned with the list from
         * createFragments.
         */
        private final String[] titles = {"奖励积分", "扣除积分"};
        private List<Fragment> fragments;

        public IntegralPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instances (those the pager has attached, once instantiated), so
            // callers outside the pager may cast and call them directly.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may hand back a fragment restored from saved state instead
            // of the one in the list; writing it back keeps getItem pointing at the fragment the
            // pager actually shows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragments != null) {
                fragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

}
