/*
 * Shows the user's followed circles and a filtered recommended list in two non-scrolling lists
 * under one swipe refresh. initData starts a load with fromCache set, and the first response of
 * each list chains exactly one more load with it cleared. writeToCache stores each reply under a
 * path built from the request tag and the list's type parameter. Following a circle from the
 * recommended list reloads both lists on success. Tapping an item sets needRefresh, so onResume
 * reloads once if AppGlobals.hasNetwork was set while away, as the circle detail screen does after
 * a follow change.
 */
package com.melleno.android.fragment.nursecircle;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.NurseCircleSimpleAdapter;
import com.melleno.android.adapter.NurseCircleListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.CircleItem;
import com.melleno.android.bean.NotificationListResponse;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.listener.TaskListener;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.NotificationListCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.GuideTipView;
import com.melleno.android.view.NoScrollListView;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class NurseCircleMenuFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Type keys that getTypeParam maps to the request's type parameter and the cache path suffix.
     */
    private final int mineType = 1;//type_mine
    private final int recommendType = 2;//type_recommend
    // 点击列表后置为true，返回时在onResume中按需刷新
    private boolean needRefresh = false;

    private SwipeRefreshColorLayout refreshLayout;
    private GuideTipView guideTip;
    private TextView countView, recommendTip;

    private NoScrollListView mineList, recommendList;
    private NurseCircleSimpleAdapter mineAdapter;
    private NurseCircleListAdapter recommendAdapter;

    /**
     * Created in initViews and flushed in onDestroy.
     */
    private CourseRequests dataLoader;

    public NurseCircleMenuFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_nurse_circle_menu, container, false);
    }

    @Override
    public String getRequestTag() {
        return ApiUrls.nurseCirclesUrl;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * Joins the request tag and type parameter with the file separator; for mineType this gives
     * ApiUrls.nurseCirclesUrl, a separator, then subscribed.
     */
    private String buildCachePath(int type) {
        return getRequestTag() + File.separator + getTypeParam(type);
    }

    /**
     * The recommended adapter starts empty and reports follow toggles from its rows to
     * actionListener.
     */
    @Override
    public void initViews() {
        dataLoader = new CourseRequests(getHttpManager());
        guideTip = findView(R.id.layout_nurse_circle_tv_all_tip);
        guideTip.setTip(R.string.nurse_circle_all_tip);
        guideTip.setShown(false);
        refreshLayout = findView(R.id.fragment_nurse_circle_swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        countView = findView(R.id.fragment_nurse_circle_tv_count);
        recommendTip = (TextView) findView(R.id.layout_nurse_circle_tv_recommend_tip);
        mineList = findView(R.id.fragment_nurse_circle_list_mine);
        recommendList = (NoScrollListView) findView(R.id.fragment_nurse_circle_list_recommend);
        //修复整个界面获取焦点的bug
        mineList.setFocusable(false);
        recommendList.setFocusable(false);
        mineList.setOnItemClickListener(this);
        recommendList.setOnItemClickListener(this);

        mineAdapter = new NurseCircleSimpleAdapter(activity);
        mineList.setAdapter(mineAdapter);
        recommendAdapter = new NurseCircleListAdapter(activity, null, R.layout.item_nurse_circle_small, actionListener);
        recommendList.setAdapter(recommendAdapter);
    }

    /**
     * Clears the count and the followed list before the cache-first load, so stale rows are not
     * shown while it runs.
     */
    @Override
    public void initData() {
        guideTip.setUserHelpType("user_help_new_nurse_circle_all_focus_tip");
        updateCount(0);
        mineAdapter.setItems(null);
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.flushPendingUrls();
        }
    }

    /**
     * Records whether the last load of each list asked for cache, so its callback knows whether to
     * chain the network request.
     */
    private boolean mineFromCache, recommendFromCache;

    /**
     * 加载已关注（仅登录时）和推荐内容
     */
    private void loadData(boolean fromCache) {
        // Shows the spinner; the onAfter of either callback hides it.
        refreshLayout.showRefreshing();
        // The two lists load independently; a logged-out user gets only recommendations.
        loadAllData(fromCache);

        loadRecommend(fromCache);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes straight to the network, so no chained second request follows.
        loadData(false);
    }

    /**
     * 加载已关注内容
     */
    private void loadAllData(boolean fromCache) {
        // On a first load the flag is true. The response then triggers one more load with fromCache
        // false, which clears the flag and ends the chain. When logged out, no request is sent and
        // the flag stays set.
        mineFromCache = fromCache;
        if (!ToastUtils.isNotLoggedIn(activity)) {
            dataLoader.loadNurseCirclesWithChecksum(fromCache, getTypeParam(mineType), mineCallback);
        }
    }

    /**
     * 加载推荐内容
     */
    private void loadRecommend(boolean fromCache) {
        // Same cache-then-network chaining as the followed list, but this request is sent whether
        // or not the user is logged in.
        recommendFromCache = fromCache;
        dataLoader.loadNurseCircles(fromCache, getTypeParam(recommendType), recommendCallback);
    }

    NotificationListCallback mineCallback = new NotificationListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((NotificationListResponse) response);
        }

        // A success with circles shows them and their count; a success with an empty or missing
        // list clears both. A failed reply keeps the old rows. The spinner is hidden here and
        // again in onAfter.
        public void handleResponse(NotificationListResponse response) {
            refreshLayout.hideRefreshing();
            ResponseChecker.handle(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                if (ListUtil.isNotEmpty(response.circles)) {
                    updateCount(response.circles.size());
                    mineAdapter.setItems(response.circles);
                } else {
                    updateCount(0);
                    mineAdapter.setItems(null);
                }
            }
            // Chain a single network request after the first response of a cache read.
            if (mineFromCache) {
                loadAllData(false);
            }
        }

        @Override
        public void writeToCache(String result) {
            // Stores the raw reply text under the followed-list path, where the next cache read
            // looks.
            getHttpManager().put(buildCachePath(mineType), result);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            refreshLayout.hideRefreshing();
        }
    };

    NotificationListCallback recommendCallback = new NotificationListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((NotificationListResponse) response);
        }

        public void handleResponse(NotificationListResponse response) {
            ResponseChecker.handle(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // Circles pass through ToastUtils.filterCircleList before display, and an empty
                // filtered result shows recommendTip instead of rows.
                List<CircleItem> items = ToastUtils.filterCircleList(response.circles);
                if (ListUtil.isNotEmpty(items)) {
                    recommendTip.setVisibility(View.GONE);
                    recommendAdapter.setItems(items);
                } else {
                    recommendTip.setVisibility(View.VISIBLE);
                    recommendAdapter.setItems(null);
                }
            }
            // loadRecommend(false) clears recommendFromCache, so this chains at most once per
            // cache load.
            if (recommendFromCache) {
                loadRecommend(false);
            }
        }

        @Override
        public void writeToCache(String result) {
            // Stores the raw reply under the recommended-list path.
            getHttpManager().put(buildCachePath(recommendType), result);
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            super.onAfter();
            refreshLayout.hideRefreshing();
        }
    };

    private int selectedIndex;

    /**
     * 推荐列表中关注按钮的监听
     */
    TaskListener actionListener = new TaskListener() {
        @Override
        public void onFollowChanged(String taskId, int position, boolean checked) {
            if (ToastUtils.isNotLoggedIn(activity)) {
                ActivityNavigator.openLoginForResult(activity, 26);
            } else {
                selectedIndex = position;
                dataLoader.joinCircle(checked, taskId, loadAllCallback);
            }
        }
    };

    private long lastClickTime = 0L;

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // A tap within SafeClickListener's double-click window of the previous one is dropped.
        // Each accepted tap clears AppGlobals.hasNetwork and sets needRefresh, so onResume reloads
        // only if the opened screen sets the flag again.
        long nowTime = System.currentTimeMillis();
        //防止频繁点击
        if (!SafeClickListener.isDoubleClickWindowPassed(lastClickTime, nowTime)) {
            return;
        }

        lastClickTime = nowTime;
        AppGlobals.hasNetwork = false;
        needRefresh = true;

        switch (parent.getId()) {
            case R.id.fragment_nurse_circle_list_mine:
                //点击的是“添加”项
                if ("add".equals(mineAdapter.getItemAt(position).id)) {
                    // Logged-out users go to login; others open the all-circles screen, both with
                    // request code 26.
                    if (ToastUtils.isNotLoggedIn(activity)) {
                        ActivityNavigator.openLoginForResult(activity, 26);
                    } else {
                        ActivityNavigator.openNurseAllCircleForResult(activity, 26);
                    }
                } else {
                    //跳转到护士圈主页
                    ActivityNavigator.openNurseCircleDetail(activity, mineAdapter.getItemAt(position).name, mineAdapter.getItemAt(position).id);
                    // Clears the row's unread mark once its circle is opened.
                    mineAdapter.clearUnread(position);
                }
                break;

            case R.id.fragment_nurse_circle_list_recommend:
                ActivityNavigator.openNurseCircleDetail(activity, recommendAdapter.getItem(position).name, recommendAdapter.getItem(position).id);
                break;

        }
    }

    /**
     * Reply to a follow toggle from the recommended list: on success both lists reload from the
     * network, while failures only go through ResponseChecker.
     */
    BaseResponseCallback loadAllCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse response) {
            ResponseChecker.handle(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                loadData(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("info", "onResume:-------------loadAllTask----------------");
        // needRefresh is used up on the first resume after a tap, but a reload happens only when
        // hasNetwork was set. The flag is cleared before loading, so a later resume does not
        // repeat the reload.
        if (needRefresh) {
            needRefresh = false;
            if (AppGlobals.hasNetwork) {
                Logger.logInfo("info", "onResume:-------------loadAllTask----------------");
                AppGlobals.hasNetwork = false;
                loadData(false);
            }
        }
    }

    /**
     * Maps mineType to subscribed and recommendType to an empty string; any other value returns
     * null.
     */
    private String getTypeParam(int type) {
        String typeStr = null;
        switch (type) {
            case mineType:
                typeStr = "subscribed";
                break;
            case recommendType:
                typeStr = "";
                break;
            default:
                break;
        }
        return typeStr;
    }

    /**
     * 已关注的护士圈个数
     */
    private void updateCount(int count) {
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }
}
