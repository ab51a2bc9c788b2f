/*
 * Shows one nurse circle: a collapsing header with icon, name, member and daily counts and a
 * follow button, above a two-tab pager of topic lists for the circle set through setCircle. The
 * header is filled only when the all-topics child reports circle details through detailListener,
 * which also stamps the circle in ChecksumCache. bindCircle records the follow state seen first,
 * so isFocusChanged can compare it with later toggles made through focusCallback. Scroll callbacks
 * from both child lists show or hide the publish button, and toolbar collapse or expand is relayed
 * to an optional StatusListener.
 */
package com.melleno.android.fragment.nursecircle;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.easydone.swiperefreshendless.ScrollStateListener;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melleno.android.R;
import com.melleno.android.account.CollapsingToolbarHelper;
import com.melleno.android.account.ScrollHideHelper;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.LoginBean;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.ChecksumCache;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.listener.StatusListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.TimeUtils2;
import com.melleno.android.utils.ImageLoader;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.CircleImageView;
import com.melleno.android.view.SlidingNormalTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 护士圈详情
 */
public class NurseCircleDetailNewFragment extends BaseNetFragment {
    /**
     * Circle id handed to both child lists, the follow request and the publish screen; it comes
     * only from setCircle.
     */
    private String circleId;
    /**
     * Title for the circle; when it is still empty, bindCircle fills it from the loaded circle and
     * sets the title once.
     */
    private String circleName;
    private CircleImageView iconView;
    private TextView focusView, countView, nameView;
    private SlidingNormalTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private FloatingActionButton publishButton;
    /**
     * isFocused flips on each successful follow reply, while initialFocused is captured only once
     * by the first bindCircle, so later reloads never move that baseline.
     */
    private boolean isFocused = false,//true:已关注；false:没有关注
            initialFocused = false,//首次加载时的关注状态
            focusInitialized = false;//是否已记录首次加载时的关注状态
    private CollapsingToolbarHelper toolbarHelper;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private ImageView backgroundView;
    private Toolbar toolbar;
    private ScrollHideHelper scrollHideHelper;

    /**
     * Public no-argument constructor so the framework can re-create the fragment.
     */
    public NurseCircleDetailNewFragment() {
    }

    /**
     * Both children are created in createFragments; the all-topics one is kept so onActivityResult
     * can insert a pending topic into it.
     */
    private TopicListForNurseCircleDetailsFragment allTopicFragment, essenceTopicFragment;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nurse_circle_detail_new, container, false);
    }

    /**
     * Stores the name and id only; the argument called courseId becomes circleId. It must run
     * before initData, because createFragments copies circleId into the children at that point.
     */
    public void setCircle(String name, String courseId) {
        this.circleId = courseId;
        this.circleName = name;
    }

    /**
     * Created in initViews, used for follow requests and flushed in onDestroy.
     */
    private CourseRequests courseRequests;
    /**
     * Last circle bound to the header; while it is null a tap on the header does nothing.
     */
    private LoginBean circle;

    @Override
    public String getRequestTag() {
        // No request tag or url of its own; header data arrives through detailListener from the
        // child list.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
    }

    /**
     * Looks up the views, routes the header, follow and publish taps through the shared
     * clickListener, and sets up the collapsing toolbar whose expand and collapse events are
     * relayed to statusListener.
     */
    @Override
    public void initViews() {
        courseRequests = new CourseRequests(getHttpManager());
        findView(R.id.fragment_nurse_circle_detail_ll_top).setOnClickListener(clickListener);
        iconView = findView(R.id.fragment_nurse_circle_detail_icon);
        nameView = (TextView) findView(R.id.fragment_nurse_circle_detail_name);
        countView = (TextView) findView(R.id.fragment_nurse_circle_detail_count);
        focusView = findView(R.id.fragment_nurse_circle_detail_focus);
        focusView.setOnClickListener(clickListener);
        tabLayout = findView(R.id.fragment_nurse_circle_detail_tabs);
        viewPager = findView(R.id.fragment_nurse_circle_detail_pager);

        backgroundView = findView(R.id.activity_talk_detail_iv_bg);
        com.base.util.image.ImageUtils.setGrayFilter(true, backgroundView);

        publishButton = findView(R.id.activity_talk_detail_fab);
        publishButton.setOnClickListener(clickListener);

        toolbar = findView(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyBackClick();
            }
        });
        collapsingToolbarLayout = findView(R.id.activity_talk_detail_collapsingToolbarLayout);
        appBarLayout = findView(R.id.activity_talk_detail_app_bar);

        toolbarHelper = new CollapsingToolbarHelper(activity);
        toolbarHelper.setup(toolbar, appBarLayout, collapsingToolbarLayout);

        // getTitle reads nameView at call time, so the collapsed title follows whatever bindCircle
        // last wrote.
        toolbarHelper.setCallback(new CollapsingToolbarHelper.ToolbarCallback() {
            @Override
            public void onExpanded() {
                // statusListener stays null unless setPageListener was called, so every relay
                // checks it first.
                if (statusListener != null) {
                    statusListener.onStatusStart();
                }
            }

            @Override
            public void onCollapsed() {
                if (statusListener != null) {
                    statusListener.onStatusStop();
                }
            }

            @Override
            public void onIntermediate() {

            }

            @Override
            public String getTitle() {
                return nameView.getText().toString();
            }
        });
        // The helper toggles the publish button; scrollListener drives it from both child lists.
        scrollHideHelper = new ScrollHideHelper(publishButton);

    }

    /**
     * Relies on viewPager and tabLayout found in initViews and on circleId from setCircle. A fresh
     * tab selection needs nothing extra, while reselecting the current tab scrolls that list to
     * the top.
     */
    @Override
    public void initData() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
                int pagePosition = viewPager.getCurrentItem();
                // getItem hands back the instance created in createFragments rather than building
                // a new one, so scrollToTop reaches that stored page object.
                TopicListForNurseCircleDetailsFragment fragment = (TopicListForNurseCircleDetailsFragment) pagerAdapter.getItem(pagePosition);
                fragment.scrollToTop();
            }
        });
    }

    @Override
    public void onDestroy() {
        // courseRequests is null if initViews never ran, hence the check; the cache save persists
        // the entries written by detailListener and focusCallback.
        super.onDestroy();

        if (courseRequests != null) {
            courseRequests.flushPendingUrls();
        }

        // 存储护士圈检查更新的缓存
        ChecksumCache.getInstance().saveCache();
    }

    /**
     * 创建全部话题和精华话题两个子页面
     *
     * @return List
     */
    private List<Fragment> createFragments() {
        // Position 0 is all topics (list type 3) and position 1 is essence (list type 4), matching
        // the order of the adapter titles. Only the all-topics list receives detailListener, so it
        // alone feeds the header; both lists share scrollListener.
        List<Fragment> fragments = new ArrayList<>();

        // 全部话题
        allTopicFragment = new TopicListForNurseCircleDetailsFragment();
        allTopicFragment.setListType(3);
        allTopicFragment.setCircleId(circleId);
        fragments.add(allTopicFragment);

        allTopicFragment.setDetailListener(detailListener);
        allTopicFragment.setScrollListener(scrollListener);

        // 精华话题
        essenceTopicFragment = new TopicListForNurseCircleDetailsFragment();
        essenceTopicFragment.setListType(4);
        essenceTopicFragment.setCircleId(circleId);
        essenceTopicFragment.setScrollListener(scrollListener);
        fragments.add(essenceTopicFragment);

        return fragments;
    }

    /**
     * Reaching the top or scrolling up shows the publish button; reaching the bottom or scrolling
     * down hides it.
     */
    ScrollStateListener scrollListener = new ScrollStateListener() {
        @Override
        public void onScrolledToTop() {
            super.onScrolledToTop();
            scrollHideHelper.setVisible(true);
        }

        @Override
        public void onScrolledToBottom() {
            super.onScrolledToBottom();
            scrollHideHelper.setVisible(false);
        }

        @Override
        public void onScrolledUp() {
            super.onScrolledUp();
            scrollHideHelper.setVisible(true);
        }

        @Override
        public void onScrolledDown() {
            super.onScrolledDown();
            scrollHideHelper.setVisible(false);
        }
    };

    /**
     * Called by the all-topics list with circle details: it stores the current time from
     * TimeUtils2, turned into a string, as the circle's ChecksumCache entry and then refreshes the
     * header.
     */
    TopicListForNurseCircleDetailsFragment.DetailUpdateListener detailListener = new TopicListForNurseCircleDetailsFragment.DetailUpdateListener() {
        @Override
        public void onDetailUpdate(LoginBean circle) {
            String courseId = circleId;
            ChecksumCache.getInstance().put(courseId, "" + TimeUtils2.getCurrentTime());
            bindCircle(circle);
        }
    };

    /**
     * Compares the current follow state with the first one bound. Example: first bind
     * followed=false; one successful follow makes isFocused true and this returns true, and a
     * second successful toggle brings it back to false.
     */
    public boolean isFocusChanged() {
        return (isFocused != initialFocused);
    }

    /**
     * 点击事件（防止快速点击）
     */
    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // The header tap opens the circle home only after a circle is bound; the follow and
            // publish taps first send logged-out users to login with request code 26.
            switch (v.getId()) {
                case R.id.fragment_nurse_circle_detail_ll_top:
                    //如果护士圈信息为空，不允许进入护士圈主页
                    if (circle == null) {
                        return;
                    }
                    //跳转到护士圈主页
                    ActivityNavigator.openNurseCircleDetailInside(activity, circle);
                    break;
                case R.id.fragment_nurse_circle_detail_focus:
                    if (ToastUtils.isNotLoggedIn(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 26);
                    } else {
                        // Sends the opposite of the current state. isFocused flips only in
                        // focusCallback after a successful reply, so taps made before a reply
                        // arrives send the same value.
                        courseRequests.joinCircle(!isFocused, circleId, focusCallback);
                    }
                    break;
                case R.id.activity_talk_detail_fab:
                    if (ToastUtils.isNotLoggedIn(activity)) {
                        //跳转到登录界面
                        ActivityNavigator.openLoginForResult(activity, 26);
                    } else {
                        //处于登录状态，跳转到护士圈话题发布页面,标识为护士圈
                        ActivityNavigator.openPublishTopicInCircle(activity, circleId, circleId, 26);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reply to a follow or unfollow request. On success it flips isFocused, publishes
     * isFocusChanged into AppGlobals.hasNetwork, redraws the follow button and marks the circle's
     * current version; a failed reply leaves all of this unchanged, and network errors are
     * ignored.
     */
    BaseResponseCallback focusCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            //接口统一处理
            ResponseChecker.handle(activity, response);
            if (!ResponseChecker.isSuccess(response)) {
                return;
            }

            // 成功关注或取消关注记录当前标识
            isFocused = !isFocused;
            // NurseCircleMenuFragment.onResume reads this flag to decide whether to reload its
            // lists.
            AppGlobals.hasNetwork = isFocusChanged();
            ToastUtils.updateFocusView(activity, isFocused, focusView, true);
            // 更新该护士圈的缓存标识
            ChecksumCache.getInstance().putCurrentVersion(circleId);

        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    /**
     * 绑定护士圈头部数据
     *
     * @param circle 显示内容
     */
    private void bindCircle(LoginBean circle) {
        // A null circle is ignored and the previous header stays as it was.
        if (circle == null) {
            return;
        }
        this.circle = circle;
        //更新标题导航栏信息
        if (TextUtils.isEmpty(circleName)) {
            circleName = circle.name;
            setTitleText(circleName);
        }
        // 更新关注状态
        isFocused = circle.followed;
        // Only the first non-null circle sets initialFocused; later detail updates change
        // isFocused without moving the baseline.
        if (!focusInitialized) {
            focusInitialized = true;
            initialFocused = circle.followed;
        }
        // circle.followed here equals the isFocused value just assigned.
        ToastUtils.updateFocusView(activity, circle.followed, focusView, true);

        // With an icon, both the avatar and the background load it greyed; without one, the
        // default user icon and background drawable load.
        if (!TextUtils.isEmpty(circle.icon)) {
            ImageLoader.loadGreyImage(iconView, circle.icon);
            ImageLoader.loadGreyImage(backgroundView, circle.icon);
        } else {
            com.bratevel.imageloader.ImageLoader.loadImage(iconView, R.mipmap.ic_user_icon);
            com.bratevel.imageloader.ImageLoader.loadImage(backgroundView, R.drawable.bg_talk_detail);
        }

        nameView.setText(circle.name);
        // 更新成员与动态
        String countStr = "圈子成员"
                + "\t" + TextFormatUtil.formatCount(circle.memberCount) + "\t\t"
                + "今日动态" + "\t" + TextFormatUtil.formatCount(circle.todayCount);
        // Both counts go through TextFormatUtil.formatCount and are joined to their labels with
        // tabs, giving a text of the form 圈子成员, tab, member count, two tabs, 今日动态, tab, today's
        // count.
        countView.setText(countStr);
    }

    /**
     * 请求码为26且成功返回时刷新全部话题，否则交给当前页面处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 26 is the one used for the login and publish screens started here. When the
        // circle was not followed at first bind, AppGlobals.hasNetwork is set so the menu screen
        // reloads when it is next resumed.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            allTopicFragment.insertPendingTopic();
            //如果不是已经关注状态
            if (!initialFocused) {
                AppGlobals.hasNetwork = true;
            }
        } else {
            // Any other result goes to whichever page is currently shown.
            int pagePosition = viewPager.getCurrentItem();
            pagerAdapter.getItem(pagePosition).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置标题栏展开与收起状态的监听
     */
    public void setPageListener(StatusListener listener) {
        // Pass null to stop relaying; both toolbar callbacks check for null.
        this.statusListener = listener;
    }

    private StatusListener statusListener;

    /**
     * Tab页面的适配器
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The page count comes from titles, which gives two pages, not from the list size. getItem
         * indexes the list, so the list needs at least two entries in title order.
         */
        private List<Fragment> fragments;
        private final String[] titles = {"全部", "精华"};

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position, or null when no list was given.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
