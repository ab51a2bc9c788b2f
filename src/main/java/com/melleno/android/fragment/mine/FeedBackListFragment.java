/*
 * Lists the user's feedback threads, with pull-to-refresh and paging from BaseListFragment. A
 * refresh reads the cache first. handleResponse shows that data, then runs a network load that
 * replaces it. Each valid response's lastId becomes the page key for the next page. Tapping a
 * thread opens the detail screen, and "写反馈" opens the input screen with no parent. A thread posted
 * there arrives by local broadcast and is inserted at the top from AppGlobals.choiceBeans. The
 * receiver is registered in afterAttach and unregistered in onDestroy.
 */
package com.melleno.android.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.FeedBackAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.FeedbackItem;
import com.melleno.android.bean.FeedbackListResponse;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.net.callback.FeedbackListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 反馈留言板
 */
public class FeedBackListFragment extends BaseListFragment {

    private FeedBackAdapter adapter;
    private ApiRequester dataLoader;
    /**
     * Hidden at start, shown once items are present, and hidden again when the list empties.
     */
    private TextView emptyTipView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_feed_back_list, container, false);
    }

    /**
     * Request codes passed when opening the detail and input screens.
     */
    private static final int REQUEST_DETAIL = 12;
    private static final int REQUEST_NEW = 13;

    /**
     * A cache read (fromCache true) sets requestLocalCache, so handleResponse starts one more
     * network load after it.
     */
    private void loadData(boolean fromCache, String page) {
        requestLocalCache = fromCache;
        dataLoader.requestFeedbacks(fromCache, page, null, responseCallback);
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitle("意见反馈", true);
        setRightText("写反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null parent makes the input screen start a new thread.
                ActivityNavigator.openFeedBackInput((Context) activity, (String) null, REQUEST_NEW);
            }
        });

        dataLoader = new ApiRequester(getHttpManager());

        emptyTipView = findView(R.id.fragment_feed_back_list_tv_tip);
        emptyTipView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts with a cache read; handleResponse then follows it with a
                // network load.
                loadData(true, null);
            }
        });
    }

    FeedbackListCallback responseCallback = new FeedbackListCallback() {

        @Override
        public void onResponse(Object response) {
            handleResponse((FeedbackListResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        @Override
        public void writeToCache(String response) {
            super.writeToCache(response);
            // Only first pages are saved, so a cache read never shows a later page alone.
            if (!isLoadingMore()) {
                // The key is the feedbacks URL plus a separator with no id, the same key the
                // detail screen builds when its parentId is empty.
                String url = ApiUrls.feedbacksUrl + File.separator;
                getHttpManager().saveCache(url, response);
            }
        }

        @Override
        public void onAfter() {
            // Stops the refresh spinner after every request, whether it worked or failed.
            setRefreshing(false);
        }

        public void handleResponse(FeedbackListResponse response) {
            ResponseChecker.checkResponse(activity, response);

            if (ResponseChecker.isValid(response)) {
                // lastId is stored as the page key, and the next loadData(boolean) sends it as the
                // page.
                setPageKey(response.lastId);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    // isLoadingMore tells the adapter whether to append to the list or replace it.
                    adapter.updateData(response.items, isLoadingMore());
                    emptyTipView.setVisibility(View.VISIBLE);
                } else {
                    // An empty page clears the list when nothing is shown or when this was not
                    // load-more; an empty later page keeps the existing rows.
                    if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        adapter.setData((List) null);
                        emptyTipView.setVisibility(View.GONE);
                    }
                }
            }
            // Runs after every response, valid or not, so the list always leaves its loading
            // state.
            finishLoading();

            if (requestLocalCache) {
                loadData(false, null);
            }
        }
    };

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new FeedBackAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FeedbackItem item = adapter.getItem(position);
                if (item != null) {
                    // The item's status is passed as the detail screen's feedbackType, so a status
                    // of 3 hides its write button.
                    openDetailPage(false, item.id, item.status, REQUEST_DETAIL);
                }
            }
        });
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // Paging always goes to the network with the stored page key, whatever the loadMore value
        // is.
        loadData(false, getPageKey());
    }

    @Override
    public void refreshData() {
        // This reload skips the cache and starts from the first page.
        loadData(false, null);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            // Unregistering here pairs with the registration in afterAttach.
            dataLoader.flushPendingUrls();
        }

        if (refreshReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
        }
    }

    /**
     * 进入留言板 详细页
     */
    private void openDetailPage(boolean firstQuestion, String parentId, int feedbackType, int requestCode) {
        ActivityNavigator.openFeedBackDetail(activity, firstQuestion, parentId, feedbackType, requestCode);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is handled; the new thread comes from the list the input
            // screen stored.
            if ("com.melleno.android.feedback_list_refresh".equals(intent.getAction())) {
                // 刷新列表
                 setNoDataVisible(false);
                List<FeedbackItem> choiceBeans = AppGlobals.choiceBeans;
                // The new thread goes at index 0, and the shared list is then cleared so it is not
                // inserted twice.
                adapter.insertData(0, choiceBeans);
                AppGlobals.choiceBeans = null;
            }
        }
    };

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.feedback_list_refresh"); // 更新列表
        // The action string must match the one the input screen sends.
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }
}
