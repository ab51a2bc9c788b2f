/*
 * Lists group notices page by page, with a floating add button that hides while scrolling down.
 * Requests go through onRequestResult into listCallback, which stores the next-page key from
 * nextUrl. loadData then requests that key. Local broadcasts either reload the list or remove the
 * last-clicked row, and the screen goes back once that removal empties it. Tapping a notice opens
 * its detail and marks the row read in memory.
 */
package com.melleno.android.fragment.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.easydone.swiperefreshendless.ScrollStateListener;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ScrollHideHelper;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.NotificationAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.QuestionItem;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.QuestionItemListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.MessageUtils;
import com.melleno.android.utils.ResponseChecker;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 班内公告
 * fragment_list_with_toolbar_fab
 */
public class GroupNoticeListFragment extends BaseListFragment {

    private NotificationAdapter adapter;
    private ScrollHideHelper scrollHideHelper;
    private FloatingActionButton fab;

    private String groupId;

    @Override
    public String getRequestTag() {
        return null;
    }

    private String getCacheUrl() {
        // The cache key is the notice path plus the group id, not the request URL with its query
        // map.
        return ApiUrls.groupNoticeUrl + File.separator + groupId;
    }

    @Override
    public String getRequestUrl() {
        // The group id is sent as query parameters on the notice URL.
        return buildUrl(ApiUrls.groupNoticeUrl, getApiService().groupQueryMap(groupId));
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // The URL doubles as the tag; both first-page and next-page requests use listCallback.
        request(3, cache, url, url, null, listCallback);
    }

    public void setGroupId(String id) {
        groupId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_toolbar_fab;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("公告", true);
        fab = findView(R.id.fragment_list_fab);
        scrollHideHelper = new ScrollHideHelper(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish screen gets the group id from preferences, not the groupId field.
                String groupId = AppPreferences.getGroupId(activity);
                ActivityNavigator.openGroupPublishNotice(activity, groupId);
            }
        });

        // The add button shows at the top or when scrolling up, and hides when scrolling down or
        // reaching the bottom.
        recyclerView.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onScrolledToTop() {
                super.onScrolledToTop();
                scrollHideHelper.setVisible(true);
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

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                scrollHideHelper.setVisible(false);
            }
        });
    }

    @Override
    public void initData() {
        // The first page is always requested from the network.
        onRequestResult(false, getRequestUrl());
    }

    @Override
    protected void afterAttach() {
        super.afterAttach();
        IntentFilter filter = new IntentFilter();
        // Both actions are unregistered in onDestroy.
        filter.addAction("broadcast_group_notice_list_refresh");
        filter.addAction("broadcast_group_notice_delete");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new NotificationAdapter(activity);


        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembered so that the delete broadcast and markItemRead act on this row.
                clickedPosition = position;
                QuestionItem item = (QuestionItem) adapter.getItem(position);
                if (item != null) {
                    ActivityNavigator.openGroupNoticeDetail(activity, item);
                    // Only system-type notices are marked read locally; the detail screen sends
                    // the server request when it binds the same status.
                    if (MessageUtils.isSystemType(item.status)) {
                        markItemRead();
                    }
                }
            }
        });

        return adapter;
    }

    @Override
    public void refreshData() {
           // Reloads the first page by building the request URL again.
           onRequestResult(false, getRequestUrl());
    }

    @Override
    public void loadData(boolean loadMore) {
        // The loadMore flag is not used; the request always goes to the page key saved from the
        // last nextUrl.
        onRequestResult(false, getPageKey());
    }

    /**
     * Updated only by item clicks, so a delete broadcast removes whichever row was opened last.
     */
    private int clickedPosition;
    QuestionItemListCallback listCallback = new QuestionItemListCallback() {
        @Override
        public void onResponse(Object response) {
            handleList((ListResponse) response);
        }

        public void handleList(ListResponse<QuestionItem> response) {
            boolean validListData = false;
            if (ResponseChecker.isSuccess(response)) {
                // Saved before the items are checked, so an empty page still moves the key
                // forward.
                setPageKey(response.nextUrl);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    // New items replace the list on a first-page load and are appended while
                    // loading more.
                    adapter.updateData(response.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData((List) null);
                }

                // The adapter decides from the new page key and items whether load-more stays
                // enabled; failed responses leave it disabled.
                validListData = adapter.isValidData(getPageKey(), response.items);
            }
            adapter.setLoadMoreEnabled(validListData);
            finishLoading();
            // After a cache-backed pass, the first page is fetched again from the network.
            if (requestLocalCache) {
                onRequestResult(false, getRequestUrl());
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e) {
            // After a failed request, load-more stays off until a later success enables it again.
            adapter.setLoadMoreEnabled(false);
            finishLoadMore();
        }

        @Override
        public void writeToCache(String data) {
            super.writeToCache(data);
            // Only first-page responses are cached, so the cache never holds a later page.
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getCacheUrl(), data);
            }
        }
    };

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if ("broadcast_group_notice_list_refresh".equals(action)) {
                Logger.logInfo("info", "BROADCAST_GROUP_NOTICE_LIST_REFRESH----> ");
                onRequestResult(false, getRequestUrl());
            } else if ("broadcast_group_notice_delete".equals(action)) {
                // Removes the row at clickedPosition, which assumes the deleted notice is the one
                // last opened from this list.
                adapter.removeItem(clickedPosition);
                // Going back once the last notice is deleted leaves no empty list on screen.
                if (adapter.getItemCount() == 0) {
                    notifyBackClick();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    private void markItemRead() {
            ((QuestionItem) adapter.getItem(clickedPosition)).status = 2;
    }
}
