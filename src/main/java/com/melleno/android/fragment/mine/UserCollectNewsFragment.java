/*
 * Shows the user's favourite news items in a paged, pull-to-refresh list. Every load goes through
 * onRequestResult, which uses the given key as both request tag and page key and sends the reply
 * to responseCallback. A swipe refresh first asks for the copy stored under getCacheKey;
 * handleResult then sends a network request when requestLocalCache is true. A local broadcast
 * receiver is registered in initViews and removed in onDestroy, and it redraws the item that
 * newsClickListener last held.
 */
package com.melleno.android.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.news.fragment.callback.DefaultNewsCallback;
import com.melleno.android.news.fragment.callback.NewsItemClickListener;
import com.melleno.android.news.fragment.model.NewsItem;
import com.melleno.android.news.fragment.model.SpecialListResult;
import com.melleno.android.news.fragment.viewholder.NewsListAdapter;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;

import okhttp3.Call;

/**
 * 我收藏的资讯
 */
public class UserCollectNewsFragment extends BaseListFragment {
    private NewsItemClickListener newsClickListener;
    private NewsListAdapter adapter;

    /**
     * The tag also serves as the first-page URL: the news endpoint plus favorite parameters.
     * refreshData passes it as the page key.
     */
    @Override public String getRequestTag() {
        return buildUrl(ApiUrls.newsUrl, getApiService().favoriteParams());
    }

    @Override public String getRequestUrl() {
        return null;
    }

    /**
     * writeToCache stores only non-load-more replies under this key, and the swipe refresh passes
     * this key with cache set to true.
     */
    public String getCacheKey() {
        return ApiUrls.newsUrl + File.separator + "favorite";
    }

    /**
     * pageKey becomes both the tag and the page key, and the cache flag is passed straight to
     * request.
     */
    @Override public void onRequestResult(boolean cache, String pageKey) {
        String requestTag = pageKey;
        request(3, cache, requestTag, pageKey, null, responseCallback);
    }

    @Override public void initViews() {
        // Paired with the unregister call in onDestroy.
        registerRefreshReceiver();
        super.initViews();
        setTitle("\u8d44\u8baf\u6536\u85cf", true);
        toolbarLayout.resetBackground();
    }

    @Override public void initData() {
        // A swipe refresh asks for the cached first page first; handleResult follows it with a
        // network request when requestLocalCache is true.
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override public void onRefresh() {
                onRequestResult(true, getCacheKey());
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    @Override protected boolean hasDivider() {
        return true;
    }

    /**
     * Runs through the base class; it fills the newsClickListener and adapter fields that the refresh
     * receiver and callbacks later dereference.
     */
    @Override protected RecyclerView.Adapter createAdapter() {
        newsClickListener = new NewsItemClickListener(activity);
        adapter = new NewsListAdapter(activity, newsClickListener);
        adapter.setKeepUnread(true);
        adapter.setVisitedMap(null);
        return adapter;
    }

    @Override public void refreshData() {
        onRequestResult(false, getRequestTag());
    }

    /**
     * loadMore is ignored. The next page is always chosen by the stored page key, which
     * handleResult sets from the reply's cursor.
     */
    @Override public void loadData(boolean loadMore) {
        onRequestResult(false, getPageKey());
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is registered. For it, the item newsClickListener holds is redrawn
            // at its sortOrder position, with the item passed as payload.
            if ("com.melleno.android.information_list_refresh".equals(action)) {
                NewsItem newsItem = newsClickListener.getItem();
                // When the listener holds no item, no row is redrawn.
                if (newsItem != null) {
                    adapter.notifyItemChanged(newsItem.sortOrder, newsItem);
                }
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.information_list_refresh");
        LocalBroadcastHelper.registerReceiver(activity, refreshReceiver, filter);
    }

    // ***************************************************************
    // Request Callbacks
    // ***************************************************************
    DefaultNewsCallback responseCallback = new DefaultNewsCallback() {
        @Override public void onResponse(Object response) {
            SpecialListResult result = (SpecialListResult) response;
            handleResult(result);
        }

        // Only first-page replies are cached, so a later swipe refresh shows page one rather than
        // a continuation page.
        @Override public void writeToCache(String data) {
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getCacheKey(), data);
            }
        }

        @Override public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override public void onError(Call call, Exception e) {
            // On failure, loading ends and load-more is turned off, so no further pages are
            // requested until a later success turns it back on.
            finishLoading();
            adapter.setLoadMoreEnabled(false);
        }

        public void handleResult(SpecialListResult result) {
            boolean couldLoadMore = false;
            // The error is shown before the success check, so a failed reply still reports its
            // error; couldLoadMore then stays false.
            ResponseChecker.showError(activity, result);

            if (ResponseChecker.isSuccess(result)) {
                // The cursor becomes the page key that loadData sends for the next page.
                setPageKey(result.cursor);
                if (ListUtil.isNotEmpty(result.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(result.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                // Whether another page may be requested depends on the new page key and the items
                // just received, as judged by isValidData.
                couldLoadMore = adapter.isValidData(getPageKey(), result.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(couldLoadMore);
            // 刷新请求完成后，再按普通方式请求一次
            if (requestLocalCache) {
                // The follow-up passes false for cache, and the request tag again serves as the
                // page key, so the network load restarts at the first page.
                onRequestResult(false, getRequestTag());
            }
        }
    };
}
