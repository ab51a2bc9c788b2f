/*
 * Shows one nurse circle's header (icon, member and daily-post counts, follow button) above a
 * two-tab pager of topic lists, inside a drag-scroll container with pull-to-refresh. The circle id
 * and name must be set through setCircleArgs before the views are built, because initData uses the
 * name for the title and createTopicFragments passes the id to both tab fragments. Circle detail
 * does not come from this class's own request: the "all" tab fragment loads it and hands it back
 * through detailLoadListener, which stops the refresh spinner and binds the header. That tab also
 * reports its topic list through topicListListener, which fills the hot-topic strip or shows the
 * empty view. Follow toggling goes through focusHelper, and focusCallback flips the local state
 * only after a successful response.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.LoginBean;
import com.melleno.android.bean.NoteItem2;
import com.melleno.android.data.ChecksumCache;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.DragScrollContainer;
import com.melleno.android.view.DragTopScrollView;
import com.melleno.android.view.MyNurseTopLinearLayout;
import com.melleno.android.view.PagerSlidingTabStrip;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 护士圈-详情-俩tab
 */
public class NurseCircleDetailFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, DragScrollContainer.ScrollableContainer {
    /**
     * Used by both topic tabs, the join request and the checksum cache, so it must be set before
     * initData runs.
     */
    private String circleId;
    /**
     * May be empty on entry; bindCircleDetail then fills it from the loaded detail and updates the
     * title.
     */
    private String circleName;
    private DragTopScrollView dragLayout;

    private CircleImageView iconView;
    private TextView memberCountView;
    private TextView talkCountView;
    private TextView focusView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private TopicPagerAdapter pagerAdapter;
    private TopicListForNurseCircleDetailsFragment allTopicsFragment;
    private TopicListForNurseCircleDetailsFragment essenceTopicsFragment;

    private SwipeRefreshColorLayout swipeRefreshLayout;

    private MyNurseTopLinearLayout hotTopLayout;
    private View emptyView;

    private CourseRequests focusHelper;
    /**
     * Current follow state. It is set from each loaded detail and flipped by focusCallback after a
     * successful join or leave.
     */
    private boolean focused = false;
    /**
     * Follow state captured from the first loaded detail only, used as the baseline for
     * isFocusChanged.
     */
    private boolean initialFocused = false;
    private boolean focusInitialized = false;

    /**
     * Last detail bound to the header; stays null until the first load, and the header click is
     * ignored until then.
     */
    private LoginBean circleDetail;

    public void setCircleArgs(String circleName, String circleId) {
        this.circleId = circleId;
        this.circleName = circleName;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nurse_circle_detail, container, false);
    }

    @Override
    public void initViews() {

        focusHelper = new CourseRequests(getHttpManager());

        findView(R.id.fragment_nurse_circle_detail_ll_top).setOnClickListener(clickListener);
        emptyView = findView(R.id.fragment_nurse_circle_empty_view);
        hotTopLayout = findView(R.id.fragment_nurse_circle_detail_ll_top_hot_ll);
        // Starts with the hot-topic strip hidden and the empty view shown until the first topic
        // list arrives.
        updateEmptyState(false);

        iconView = findView(R.id.fragment_nurse_circle_detail_icon);
        memberCountView = findView(R.id.fragment_nurse_circle_detail_member_count);
        talkCountView = findView(R.id.fragment_nurse_circle_detail_talk_count);
        focusView = findView(R.id.fragment_nurse_circle_detail_focus);
        focusView.setOnClickListener(clickListener);

        tabStrip = findView(R.id.fragment_nurse_circle_detail_tabs);
        viewPager = findView(R.id.fragment_nurse_circle_detail_pager);
        dragLayout = findView(R.id.fragment_nurse_circle_detail_drag_layout);
        // The drag layout asks this fragment, through getCurrentScrollView, which list is
        // currently scrollable.
        dragLayout.setCurrentScrollableContainer(this);

        swipeRefreshLayout = findView(R.id.fragment_nurse_circle_detail_swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        setTitle(circleName, true);
        setRightIcon(R.mipmap.ic_main_publish, clickListener);

        tabStrip.setJunfen(true);
        int indicatorColor = ContextCompat.getColor(activity, R.color.grey_normal_color);
        int selectTextColor = ContextCompat.getColor(activity, R.color.common_color);
        tabStrip.setTabTextColors(indicatorColor, selectTextColor);
        tabStrip.setIndicatorBottomPadding(2);
        // The adapter holds the two fragment instances created here, so getItem returns these same
        // objects rather than new ones.
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), createTopicFragments());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager, new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick() {
                int current = viewPager.getCurrentItem();
                // The cast holds because both pages are TopicListForNurseCircleDetailsFragment
                // instances from createTopicFragments.
                TopicListForNurseCircleDetailsFragment fragment = (TopicListForNurseCircleDetailsFragment) pagerAdapter.getItem(current);
                fragment.scrollToTop();
            }
        });
    }

    @Override
    public View getCurrentScrollView() {
        // Returns the current tab's RecyclerView so the drag container can tell whether the inner
        // list can still scroll. Any position other than 0 or 1 yields null.
        int position = viewPager.getCurrentItem();

        if (position == 0)
            return allTopicsFragment.getRecyclerView();
        else if (position == 1)
            return essenceTopicsFragment.getRecyclerView();

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // focusHelper is created in initViews, so the check covers destruction before views were
        // set up.
        if (focusHelper != null) {
            focusHelper.flushPendingUrls();
        }
        // Persists the checksum entries written by detailLoadListener and focusCallback during
        // this screen.
        ChecksumCache.getInstance().saveCache();
    }

    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_nurse_circle_detail_focus:
                    // Not logged in: opens login with request code 26, and onActivityResult treats
                    // a RESULT_OK for 26 as a new post to insert.
                    if (ToastUtils.isNotLoggedIn(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 26);
                        return;
                    }
                    // Requests the opposite of the current state, e.g. focused=false asks to join.
                    // The local flag flips only in focusCallback on success.
                    focusHelper.joinCircle(!focused, circleId, focusCallback);
                    break;
                case R.id.toolbar_iv_right:
                    if (ToastUtils.isNotLoggedIn(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 26);
                    } else {
                        ActivityNavigator.openPublishTopicInCircle(activity, circleId, circleId, 26);
                    }
                    break;
                case R.id.fragment_nurse_circle_detail_ll_top:
                    // Ignored until a detail has been loaded, so the inside screen always receives
                    // a non-null detail.
                    if (circleDetail == null) return;
                    ActivityNavigator.openNurseCircleDetailInside(activity, circleDetail);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Both tabs reload. The spinner is turned off only by detailLoadListener, which only the
        // "all" tab has.
        allTopicsFragment.loadTopics(false, null);
        essenceTopicsFragment.loadTopics(false, null);
    }


    private List<Fragment> createTopicFragments() {
        List<Fragment> fragments = new ArrayList<>();

        allTopicsFragment = new TopicListForNurseCircleDetailsFragment();
        allTopicsFragment.setListType(3);
        allTopicsFragment.setCircleId(circleId);
        fragments.add(allTopicsFragment);
        // Only the "all" tab gets the list and detail listeners, so the header and hot-topic strip
        // follow that tab's loads alone.
        allTopicsFragment.listListener = topicListListener;
        allTopicsFragment.setDetailListener(detailLoadListener);

        essenceTopicsFragment = new TopicListForNurseCircleDetailsFragment();
        // List types 3 and 4 select the all and essence feeds for this circle; the tab order must
        // match tabTitles in TopicPagerAdapter.
        essenceTopicsFragment.setListType(4);
        essenceTopicsFragment.setCircleId(circleId);
        fragments.add(essenceTopicsFragment);

        return fragments;
    }

    TopicListForNurseCircleDetailsFragment.TopicListListener topicListListener = new TopicListForNurseCircleDetailsFragment.TopicListListener() {
        @Override
        public void onTopicListChanged(List<NoteItem2> topicsData) {
            // A non-empty list shows the hot-topic strip fed with these topics. A null or empty
            // list shows the empty view instead.
            if (ListUtil.isNotEmpty(topicsData)) {
                updateEmptyState(true);
                hotTopLayout.setData(topicsData);
            } else {
                updateEmptyState(false);
            }
        }
    };

    TopicListForNurseCircleDetailsFragment.DetailUpdateListener detailLoadListener = new TopicListForNurseCircleDetailsFragment.DetailUpdateListener() {
        @Override
        public void onDetailUpdated(LoginBean detail) {
            swipeRefreshLayout.setRefreshing(false);
            // Records the current time under this circle's id each time detail arrives; onDestroy
            // saves it.
            ChecksumCache.getInstance().put(circleId, TimeUtils2.getCurrentTime() + "");
            bindCircleDetail(detail);
        }
    };

    private void updateEmptyState(boolean hasHotTopic) {
        if (hasHotTopic) {
            hotTopLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            hotTopLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindCircleDetail(LoginBean bean) {
        // A null detail leaves the header and the focus state unchanged.
        if (bean == null) return;
        circleDetail = bean;
        if (TextUtils.isEmpty(circleName)) {
            this.circleName = bean.name;
            setTitleText(circleName);
        }
        focused = bean.focused;
        // Keeps the first loaded state as the baseline. For example, first load focused=false,
        // then the user follows: focused=true and isFocusChanged returns true. Following again
        // returns it to false.
        if (!focusInitialized) { // do only one time
            focusInitialized = true;
            initialFocused = bean.focused;
        }
        ToastUtils.updateFocusView(activity, bean.focused, focusView);
        // An empty icon URL keeps whatever image is already in the view.
        if (!TextUtils.isEmpty(bean.iconUrl)) {
            ImageLoader.loadImage(iconView, bean.iconUrl);
        }
        // Counts go through formatCount before being appended to the fixed label text.
        memberCountView.setText("圈子成员：" + TextFormatUtil.formatCount(bean.memberCount));
        talkCountView.setText("今日动态：" + TextFormatUtil.formatCount(bean.todayCount));
    }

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

    // handle focus
    BaseResponseCallback focusCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse result) {
            ResponseChecker.showErrorIfNeeded(activity, result);
            // On failure the error is shown and focused stays as it was, so the button keeps
            // matching the server state.
            if (ResponseChecker.isSuccess(result)) {
                focused = !focused;
                AppGlobals.hasNetwork = isFocusChanged();
                ToastUtils.updateFocusView(activity, focused, focusView);
                ChecksumCache.getInstance().putCurrentVersion(circleId);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * Compares the current follow state with the state at first load, not with the previous click.
     */
    public boolean isFocusChanged() {
        return focused != initialFocused;
    }

    private class TopicPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The two titles fix the page count at 2, so the fragments list must hold at least two
         * entries or getItem would fail.
         */
        private final String[] tabTitles = {"全部", "精华"};
        private List<Fragment> fragments;

        public TopicPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // A null list yields a null page.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 26 is used for both the login and the publish launches; a successful result inserts
        // the pending topic into the "all" tab.
        if (requestCode == 26 && resultCode ==
                Activity.RESULT_OK) {
            allTopicsFragment.insertPendingTopic();
            if (!initialFocused) {
                AppGlobals.hasNetwork = true;
            }
        } else {
            // Any other result is forwarded to the fragment on the visible tab.
            int position = viewPager.getCurrentItem();
            pagerAdapter.getItem(position).onActivityResult(requestCode, resultCode, data);
        }
    }
}
