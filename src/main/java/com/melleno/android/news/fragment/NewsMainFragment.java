/*
 * Hosts the news channel tabs: a sliding tab strip over a ViewPager whose pages are one list or
 * web fragment per channel. initViews wires the views, and initData creates MyPagerAdapter and
 * calls updateTabs. updateTabs builds the channel list from the cached subscriptions, a leading
 * "hot" tab and an optional special web tab, then rebinds the tab strip and picks the page to
 * show. Local broadcasts registered in onAttach rebuild the tabs, upload a newly subscribed
 * channel or refresh the visible list. Scroll direction reports from list pages, and sideways
 * swipes, slide the top view and pager up or back down, sharing headerHidden and the cached
 * viewHeight.
 */
package com.melleno.android.news.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CategorySubBean;
import com.melleno.android.bean.SubCategoryList;
import com.melleno.android.data.CategoryRequests;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.view.MyMaskImageView;
import com.melleno.android.view.SlidingNormalTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 资讯
 */
public class NewsMainFragment extends BaseNetFragment {
    private SlidingNormalTabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private MyMaskImageView addButton;
    /**
     * Page to select on the next updateTabs, counted without the special tab; -1 means keep the
     * page that was showing, and updateTabs resets it to -1 once used.
     */
    private int refreshPosition = -1;
    /**
     * Reference to this fragment, set in initViews, that createFragments passes to each list page
     * through bindMainFragment.
     */
    private NewsMainFragment mainFragment;

    /**
     * Special web channel set by addSpecialChannel; it is kept so each later updateTabs inserts it
     * again at specialPosition.
     */
    private String specialName;
    private String specialTitle;
    private int specialPosition;
    private CategoryRequests channelRepository;

    /**
     * Receives scroll direction from list pages, and is also called directly on swipes and tab
     * reselects. Scrolling toward the bottom hides the header by sliding topView and the pager up
     * by the toolbar height; scrolling back up shows it again. headerHidden is set only after the
     * hide animation starts and is cleared before the show animation, because animateHeader does
     * nothing while headerHidden is true.
     */
    private ScrollDirectionListener scrollListener = new ScrollDirectionListener() {
        @Override
        public void onScrollDirectionChanged(boolean toBottom) {
            // Caches the pager's height the first time a direction arrives, which is after layout;
            // setHeaderHeight grows the pager from this base.
            if (viewHeight == 0) {
                viewHeight = viewPager.getHeight();
            }
            if (toBottom && !headerHidden) {
                //向下
                animateHeader(topView, 0, -toolbar.getHeight(), viewPager);
                headerHidden = true;
            } else if (!toBottom && headerHidden) {
                //向上
                //下拉
                if (pagerAdapter.handleBackPressed()) {
                    headerHidden = false;
                    animateHeader(topView, -toolbar.getHeight(), 0, viewPager);
                }
            }
        }
    };
    /**
     * 头部是否隐藏
     */
    public boolean headerHidden = false;

    /**
     * Animates the translationY of target and header from start to end over 300 ms, and stretches
     * header so its bottom edge stays put as it moves up. Returns at once while headerHidden is
     * true, so callers must set that flag around the call as scrollListener does.
     */
    public void animateHeader(final View target, int start, int end, final View header) {
        if (headerHidden) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                target.setTranslationY(currentValue);
                if (header != null) {
                    // Worked example: hiding with a 120 px toolbar runs the value from 0 to -120;
                    // at -120 the header sits 120 px higher and setHeaderHeight gets margin 120,
                    // so a 1000 px pager becomes 1120 px tall and still reaches its old bottom.
                    header.setTranslationY(currentValue);
                    // 设置header高度
                    setHeaderHeight(header, -currentValue);
                }
            }
        });
    }

    /**
     * Sets header's height to the cached viewHeight plus margin, so viewHeight must be read first.
     * The header's layout params must be LinearLayout.LayoutParams, or the cast throws.
     */
    private void setHeaderHeight(View header, int margin) {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) header.getLayoutParams();
        layoutParams.height = viewHeight + margin;
        header.setLayoutParams(layoutParams);
    }

    /**
     * Pager height before any header animation; it stays 0 until scrollListener first reads it.
     */
    private int viewHeight = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_news_main, container, false);
    }

    /**
     * View moved up and down together with the pager by animateHeader.
     */
    private View topView;

    @Override
    public void initViews() {
        mainFragment = this;
        setTitle("资讯", true);
        setRightIcon(R.mipmap.ic_main_search_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 资讯搜索
                ActivityNavigator.openSearchActivityByType(activity, 18);
            }
        });

        // Created here, before initData, because saveChannel and onDestroy use it.
        channelRepository = new CategoryRequests(getHttpManager());


        topView = findView(R.id.fg_news_topview);
        tabLayout = findView(R.id.fg_news_tabs);
        tabLayout.setTextsize(15);

        addButton = findView(R.id.fg_news_iv_add);
        addButton.setMaskImageResource(R.mipmap.ic_add_circle, false);
        addButton.setOnClickListener(addClickListener);

        viewPager = findView(R.id.fg_news_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A sideways swipe past 2% of a page counts as an upward scroll, so the header
                // comes back when the user moves between channels.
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


    /**
     * Opens the channel subscription screen for the add button; the id switch ignores any other
     * view.
     */
    SafeClickListener addClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            switch (view.getId()) {
                case R.id.fg_news_iv_add:
                    // 订阅
                    ActivityNavigator.openInformationTags(activity);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens for the three refresh actions through the local broadcast helper; onDestroy
        // unregisters refreshReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.information_main_refresh");
        filter.addAction("com.melleno.android.information_main_refresh_and_upload");
        filter.addAction("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.registerReceiver(context, refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("info", "NewsMainFragment onDestroy");
        // Destroys the adapter's pages, stops listening for broadcasts and calls flushPendingUrls
        // on the channel requests. The null checks cover teardown before initViews or initData
        // created these objects.
        if (pagerAdapter != null) {
            pagerAdapter.destroyFragments();
        }
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
        if (channelRepository != null) {
            channelRepository.flushPendingUrls();
        }

    }

    @Override
    public void initData() {
        // A new adapter replaces any earlier one each time initData runs, including through
        // reload.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        updateTabs();
    }

    /**
     * 刷新频道tab
     */
    private void updateTabs() {
        // Remembers the current page so a rebuild can stay on it when no refreshPosition is
        // pending.
        int position = 0;
        if (viewPager != null) {
            position = viewPager.getCurrentItem();
        }

        // Channels come from the subscription list cached by the HTTP manager. A missing list, or
        // empty items, still yields a tab list holding the hot tab, plus the special tab if one is
        // set.
        SubCategoryList subCategories = getHttpManager().getSubCategories();

        CategorySubBean header = new CategorySubBean();
        header.code2 = "hot";
        header.title = "热门";

        if (subCategories == null) {
            subCategories = new SubCategoryList();
        }
        if (!ListUtil.isNotEmpty(subCategories.items)) {
            subCategories.items = new ArrayList<>();
        }
        // The hot tab is inserted at index 0, which shifts every stored channel up by one.
        subCategories.items.add(0, header);

        //是否有特型
        boolean hasSpecial = false;
        if (!TextUtils.isEmpty(specialName) && !TextUtils.isEmpty(specialTitle)) {
            hasSpecial = true;
            CategorySubBean special = createSpecialBean(specialName, specialTitle);
            //加上header position正常位置正好加一个
            int size = subCategories.items.size();

            // size already counts the hot tab, so specialPosition may equal size, which appends
            // the tab last. Anything larger falls back to 1, just after the hot tab, and is
            // stored. Example: hot plus 4 channels gives size 5; position 5 appends, and position
            // 7 becomes 1.
            if (specialPosition > size) {
                specialPosition = 1;
            }
            subCategories.items.add(specialPosition, special);
        }
        // setChannels rebuilds every page fragment, and the tab strip is rebound so its titles
        // match the new list.
        pagerAdapter.setChannels(subCategories.items);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
                //点击回滚顶部
                refreshCurrentPage();
            }

            @Override
            public void onTabSelect(int position) {
            }
        });
        if (refreshPosition != -1) {
            int target = refreshPosition;
            refreshPosition = -1;
            if (hasSpecial && target >= specialPosition) {
                // The incoming index counts channels without the special tab, so it moves up by
                // one when it sits at or after the special tab.
                target ++;
            }
            // Example: with the special tab at 2, an incoming position 3 becomes target 4. A
            // target outside 0 to count-1 falls back to the first page.
            if (target >= 0 && target < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(target);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            // Otherwise the page shown before the rebuild is kept, or the first page when that
            // index lies beyond the new size.
            if (position <= subCategories.items.size()) {
                viewPager.setCurrentItem(position);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Records the special channel so later updateTabs calls include it. If the adapter already has
     * channels, it also inserts the channel now at a clamped position and rebinds the tabs. An
     * empty name or title changes nothing. pagerAdapter must already exist, so initData has to run
     * first.
     */
    public void addSpecialChannel(String name, String title, int pos) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(title)) {
            //无特型
            return;
        }
        specialName = name;
        specialTitle = title;
        specialPosition = pos;
        List<CategorySubBean> channels = pagerAdapter.getChannels();
        if (ListUtil.isNotEmpty(channels)) {
            CategorySubBean special = createSpecialBean(specialName, specialTitle);
            // Only the local pos is clamped; specialPosition keeps the raw value, and updateTabs
            // applies its own rule to it later.
            pos = clampPosition(specialPosition);
            channels.add(pos, special);
            pagerAdapter.setChannels(channels);
            tabLayout.setViewPager(viewPager);
        }
    }

    private CategorySubBean createSpecialBean(String name, String specialTitle) {
        CategorySubBean special = new CategorySubBean();
        special.code2 = NewsWebViewFragment.EXTRA_SPECIAL_KEY;
        special.name2 = name;
        special.title = specialTitle;
        return special;
    }

    /**
     * Keeps an insertion index off 0, so the hot tab stays first, and no higher than count, which
     * appends. Examples with count 6: 0 or -2 give 1, 3 stays 3 and 9 gives 6. With a single
     * channel the result is 1, just after it.
     */
    private int clampPosition(int position) {
        if (position <= 0) {
            position = 1;
        }
        int count = pagerAdapter.getCount();
        if (count == 1) {
            return 1;
        }
        if (position >= count) {
            return count;
        }
        if (position >= count){
            return 1;
        }
        return position;
    }

    /**
     * Scrolls a list page to its top and refreshes it, then reports an upward scroll so the header
     * shows; a web page gets only the header step.
     */
    private void refreshCurrentPage() {
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof NewsListFragment) {
            ((NewsListFragment) fragment).scrollToTopAndRefresh();
        }
        scrollListener.onScrollDirectionChanged(false);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            Logger.logInfo("info", "InformationFragment:       refreshReceiver...........");
            if ("com.melleno.android.information_main_refresh".equals(intent.getAction())) {
                // A missing position extra gives -1, so the rebuild keeps the current page.
                refreshPosition = intent.getIntExtra("position", -1);
                updateTabs();
            } else if ("com.melleno.android.information_main_refresh_and_upload".equals(intent.getAction())) {
                Logger.logInfo("info", "InformationFragment:       refreshReceiver...........订阅频道");
                // Selects the first tab after the rebuild, once the category held in
                // AppGlobals.selectedCategory has been added to the channel list.
                refreshPosition = 0;
                CategorySubBean sub = AppGlobals.selectedCategory;
                // saveChannel runs before updateTabs, so the rebuild reads the channel list after
                // the new channel is stored.
                saveChannel(sub);
                updateTabs();
            } else if ("com.melleno.android.information_list_refresh".equals(intent.getAction())) {
                // Only refreshes the visible page, and only once the adapter exists.
                if (pagerAdapter != null) {
                    pagerAdapter.resumeCurrentPage();
                }
            }
        }
    };

    /**
     * Callback for the channel upload in saveChannel; the response is cast to BaseResponse and
     * passed to handleResponse.
     */
    BaseResponseCallback channelCallback = new BaseResponseCallback(){

        @Override
        public void onResponse(Object o) {
            BaseResponse response = (BaseResponse)o;
            handleResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(BaseResponse body) {

        }
        @Override
        public void onAfter() {

        }
    };

    /**
     * 保存推荐频道到云端
     */
    private void saveChannel(CategorySubBean sub) {
        // A null category uploads nothing.
        if (sub == null) {
            return;
        }
        SubCategoryList subCategories = getHttpManager().getSubCategories();
        List<CategorySubBean> items = null;
        if (subCategories != null) {
            items = subCategories.items;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // The new channel goes first in the stored order. The whole list is sent to the server and
        // saved through the HTTP manager, so the next updateTabs lists it just after the hot tab
        // unless the special tab takes that slot.
        items.add(0, sub);
        channelRepository.submitSubCategories(items, channelCallback);
        getHttpManager().saveSubCategories(items);
    }


    /**
     * This screen makes no request of its own: tag and URL are null and onRequestResult does
     * nothing, since channel data comes from the HTTP manager's cache.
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
    public void onRequestResult(boolean cache, String requestUrl) {

    }

    /**
     * Pager adapter that builds every page fragment up front in setChannels and hands out those
     * same instances from getItem, rather than creating them on demand. getItemPosition returns
     * POSITION_NONE, so each notifyDataSetChanged drops and re-adds every page. saveState returns
     * null and restoreState is empty, so no page state is kept across a state save.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Channel list shown as tabs; pageFragments holds one fragment per entry at the same
         * index.
         */
        private List<CategorySubBean> channels;
        private List<Fragment> pageFragments;

        /**
         * Returns null for a null list. A channel whose code2 is the special key gets a web page.
         * Every other channel gets a list page tied to scrollListener, with the first-index flag
         * true only at index 0. Each page receives its channel as the "cate" parcelable argument.
         */
        private List<Fragment> createFragments(List<CategorySubBean> channels) {
            if (channels == null) {
                return null;
            }
            List<Fragment> fragments = new ArrayList<>();
            Fragment fragment;
            int count = channels.size();

            for (int i = 0; i < count; i++) {
                CategorySubBean channel = channels.get(i);
                if (NewsWebViewFragment.EXTRA_SPECIAL_KEY.equals(channel.code2)) {
                    fragment = new NewsWebViewFragment();
                } else {
                    fragment = new NewsListFragment();
                    NewsListFragment listFragment = (NewsListFragment) fragment;
                    listFragment.bindMainFragment(mainFragment, i == 0);
                    listFragment.setScrollListener(scrollListener);
                }

                Bundle args = new Bundle();
                args.putParcelable("cate", getChannel(i));
                fragment.setArguments(args);
                fragments.add(fragment);
            }
            return fragments;
        }

        /**
         * Calls onDestroy on each page that is currently added, then drops the list; it does
         * nothing before channels are set.
         */
        public void destroyFragments() {
            if (channels == null) {
                return;
            }
            if (pageFragments != null) {
                for (Fragment fragment : pageFragments) {
                    if (fragment.isAdded()) {
                        fragment.onDestroy();
                    }
                }
                pageFragments.clear();
                pageFragments = null;
            }
        }

        /**
         * Calls onFragmentHidden on list pages and releaseHandler on web pages.
         */
        public void pauseAll() {
            if (channels == null) {
                return;
            }
            for (Fragment fragment : pageFragments) {
                if (fragment != null) {
                    if (fragment instanceof NewsListFragment) {
                        ((NewsListFragment) fragment).onFragmentHidden();
                    } else if (fragment instanceof NewsWebViewFragment) {
                        ((NewsWebViewFragment) fragment).releaseHandler();
                    }
                }
            }
        }

        /**
         * Calls notifyCurrentItemChanged on the visible page when it is a list page; a web page is
         * left alone.
         */
        public void resumeCurrentPage() {
            if (channels == null) {
                return;
            }
            Fragment fragment = getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof NewsListFragment) {
                ((NewsListFragment) fragment).notifyCurrentItemChanged();
            }
        }

        /**
         * Acts only on the visible page: list pages get onFragmentVisible and web pages get
         * reloadPage.
         */
        public void pauseCurrentPage() {
            if (channels == null) {
                return;
            }
            Fragment fragment = getItem(viewPager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof NewsListFragment) {
                    ((NewsListFragment) fragment).onFragmentVisible();
                } else if (fragment instanceof NewsWebViewFragment) {
                    ((NewsWebViewFragment) fragment).reloadPage();
                }
            }
        }

        /**
         * Returns true on every path, including before channels exist, so scrollListener shows the
         * header whenever scrolling turns upward.
         */
        public boolean handleBackPressed() {
            if (channels == null) {
                return true;
            }
            Fragment fragment = getItem(viewPager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof NewsListFragment) {
                    ((NewsListFragment) fragment).isListAtTop();
                } else if (fragment instanceof NewsWebViewFragment) {
                    ((NewsWebViewFragment) fragment).canScrollUp();
                }
            }
            return true;
        }

        /**
         * Replaces the list and rebuilds all page fragments before notifying the pager. An
         * exception from notifyDataSetChanged is printed and not rethrown, so the new channels
         * stay in place even then.
         */
        public void setChannels(List<CategorySubBean> channels) {
            this.channels = channels;
            pageFragments = createFragments(channels);
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<CategorySubBean> getChannels() {
            return channels;
        }

        /**
         * Returns null before channels are set; an index outside the list throws.
         */
        public CategorySubBean getChannel(int pos) {
            return channels == null ? null : channels.get(pos);
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).title;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment prebuilt by setChannels at that index, so the pager and this
            // fragment's own lookups share one instance per channel.
            return pageFragments == null ? null : pageFragments.get(position);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Rebuilds the adapter and tabs from scratch by running initData again.
     */
    public void reload() {
        initData();
    }
}
