/*
 * Shows three topic lists in a tabbed pager inside a swipe-refresh layout and a drag scroll
 * container, sliding the tab strip out when a list reports scrolling down and back on scrolling up
 * or swiping pages. Pages are made lazily into three fields, which instantiateItem re-points at
 * the pager's own instances; refresh, scrollable-view lookup and tab reselect all act on the field
 * for the current page. Pull-to-refresh is handled here, since each page has its own refresh
 * disabled, and the spinner is cleared after a fixed one-second delay.
 */
package com.melleno.android.fragment.discovery;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.fragment.nursecircle.TopicListFragment;
import com.melleno.android.news.fragment.ScrollDirectionListener;
import com.melleno.android.view.BaseToolbarLinearLayout;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.SlidingNormalTabLayout;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 护理圈
 */
public class SquareListFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, DragScrollContainer.ScrollableContainer {
    private SwipeRefreshColorLayout refreshLayout;
    private SlidingNormalTabLayout tabLayout;
    private ViewPager viewPager;
    private SquareTabsAdapter pagerAdapter;
    private TopicListFragment allTopicsFragment;
    private TopicListFragment latestTopicsFragment;
    private TopicListFragment recommendTopicsFragment;
    public boolean headerHidden = false;
    /**
     * Zero means not measured yet; the first direction change stores the pager height once.
     */
    private int headerHeight = 0;
    private DragTopScrollView scrollView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootContainer) {
        return inflater.inflate(R.layout.fragment_square_list, rootContainer, false);
    }

    @Override
    public void initViews() {
        BaseToolbarLinearLayout rootView = findView(R.id.fragment_square_list_rootView);
        rootView.removeToolbar();
        refreshLayout = findView(R.id.fragment_square_list_swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        scrollView = findView(R.id.fragment_square_list_drag_layout);
        // This fragment supplies the drag container's scrollable view through getScrollableView.
        scrollView.setCurrentScrollableContainer(this);
        viewPager = findView(R.id.fragment_square_list_pager);
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findView(R.id.fragment_square_list_tabs);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A horizontal swipe past 2 percent of a page is reported as an upward scroll, so
                // the tab strip comes back while switching pages.
                if (positionOffset > 0.02) {
                    scrollListener.onScrollDirectionChanged(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {
        pagerAdapter = new SquareTabsAdapter(getChildFragmentManager(), createPageFragments());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                                             @Override
                                             public void onTabSelect(int position) {
                                             }

                                             @Override
                                             public void onTabReselect(int position) {
                                                 refreshCurrentTopic();
                                             }
                                         }
        );
    }

    /**
     * Returns while headerHidden is set, so callers must set the flag after a hide call and clear
     * it before a show call, as onScrollDirectionChanged does.
     */
    public void animateHeader(View view, int from, int to, View moveView) {
        if (headerHidden) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                view.setTranslationY(currentValue);
                if (moveView != null) {
                    moveView.setTranslationY(currentValue);
                    // The pager moves by the same offset and grows by its negative. Example:
                    // headerHeight 1000 and a 120-pixel tab strip end at -120, so the pager shifts
                    // up 120 and becomes 1120 tall, keeping its bottom edge in place.
                    setHeaderHeight(moveView, -currentValue);
                }
            }
        });
    }

    /**
     * The view must have LinearLayout params, or the cast throws ClassCastException.
     */
    private void setHeaderHeight(View view, int translationValue) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = headerHeight + translationValue;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onRefresh() {
        int currentPage = viewPager.getCurrentItem();
        // Page 0 and page 1 map to their fields; any other index refreshes the recommend page.
        if (currentPage == 0) {
            allTopicsFragment.refresh();
        } else if (currentPage == 1) {
            latestTopicsFragment.refresh();
        } else {
            recommendTopicsFragment.refresh();
        }
        // The spinner is turned off after 1000 ms whether or not the page's refresh has finished.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public View getScrollableView() {
        int currentPage = viewPager.getCurrentItem();
        View recyclerView = null;
        // Same index mapping as onRefresh, so the drag container follows whichever list is on
        // screen.
        if (currentPage == 0) {
            recyclerView = allTopicsFragment.getRecyclerView();
        } else if (currentPage == 1) {
            recyclerView = latestTopicsFragment.getRecyclerView();
        } else {
            recyclerView = recommendTopicsFragment.getRecyclerView();
        }
        return recyclerView;
    }

    /**
     * Only the all and latest pages redisplay cached topics; the recommend page is left as it is.
     */
    public void refreshAllTopics() {
        allTopicsFragment.showCachedTopics();
        latestTopicsFragment.showCachedTopics();
    }

    private ScrollDirectionListener scrollListener = new ScrollDirectionListener() {
        @Override
        public boolean canToggleOnScroll() {
            return true;
        }

        @Override
        public void onScrollDirectionChanged(boolean isScrollDown) {
            if (headerHeight == 0) {
                headerHeight = viewPager.getHeight();
            }
            // The hide call runs before headerHidden is set and the show call after it is cleared,
            // because animateHeader returns early while the flag is true.
            if (isScrollDown) {
                if (!headerHidden) {
                    animateHeader(tabLayout, 0, -tabLayout.getHeight(), viewPager);
                    headerHidden = true;
                }
            } else {
                if (headerHidden) {
                    headerHidden = false;
                    animateHeader(tabLayout, -tabLayout.getHeight(), 0, viewPager);
                }
            }
        }
    };

    public void refreshCurrentTopic() {
        int currentPage = viewPager.getCurrentItem();
        // Called on tab reselect; the cast holds because every page is a TopicListFragment.
        final TopicListFragment fragment = (TopicListFragment) pagerAdapter.getItem(currentPage);
        fragment.scrollToTop();
    }


    /**
     * Also keeps the three page fields on the instances it hands out.
     */
    private class SquareTabsAdapter extends FragmentStatePagerAdapter {
        private final String[] titles = {"全部", "最新", "推荐"};
        private List<Fragment> fragments;

        public SquareTabsAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager hands back its restored fragments; keep the fields on them.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keeps the list in step with the restored instance so getItem and the fields name the
            // same fragment.
            if (fragments != null) {
                fragments.set(position, fragment);
            }
            if (position == 0) {
                allTopicsFragment = (TopicListFragment) fragment;
            } else if (position == 1) {
                latestTopicsFragment = (TopicListFragment) fragment;
            } else {
                recommendTopicsFragment = (TopicListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * The list order here fixes page order: all, latest, recommend, matching titles.
     */
    private List<Fragment> createPageFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(getAllTopicsFragment());
        fragments.add(getLatestTopicsFragment());
        fragments.add(getRecommendTopicsFragment());
        return fragments;
    }

    /**
     * Each page getter creates its fragment only once, gives it a list type, turns its own refresh
     * off because onRefresh here drives it, and shares scrollListener for the header.
     */
    private TopicListFragment getAllTopicsFragment() {
        if (allTopicsFragment == null) {
            allTopicsFragment = new TopicListFragment();
            allTopicsFragment.setListType(6);
            allTopicsFragment.setRefreshEnabled(false);
            allTopicsFragment.setScrollListener(scrollListener);
        }
        return allTopicsFragment;
    }

    private TopicListFragment getLatestTopicsFragment() {
        if (latestTopicsFragment == null) {
            latestTopicsFragment = new TopicListFragment();
            latestTopicsFragment.setListType(5);
            latestTopicsFragment.setRefreshEnabled(false);
            latestTopicsFragment.setScrollListener(scrollListener);
        }
        return latestTopicsFragment;
    }

    private TopicListFragment getRecommendTopicsFragment() {
        if (recommendTopicsFragment == null) {
            recommendTopicsFragment = new TopicListFragment();
            recommendTopicsFragment.setListType(2);
            recommendTopicsFragment.setRefreshEnabled(false);
            recommendTopicsFragment.setScrollListener(scrollListener);
        }
        return recommendTopicsFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This fragment sends no request of its own, so it has no tag or URL.
     */
    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }
}
