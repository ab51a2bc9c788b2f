/*
 * Shows the user's favourite Q&A notes in a paged, pull-to-refresh list. All loads go through
 * onRequestResult, where the key is both tag and page key, and replies arrive in responseCallback,
 * which pages by the reply's nextUrl. A swipe refresh reads the cached first page, and
 * handleResult then requests the network copy when requestLocalCache is true. Results from an
 * activity started with request code 15 are handed to QAListAdapter.applyCommentResult.
 */
package com.melleno.android.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.QAListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.net.callback.NoteItemListCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

/**
 * 我收藏的问答
 */
public class UserCollectQAFragment extends BaseListFragment {
    private QAListAdapter adapter;

    @Override public String getRequestUrl() {
        return null;
    }

    @Override public void initViews() {
        super.initViews();
        setTitle("\u95ee\u7b54\u6536\u85cf", true);
        toolbarLayout.resetBackground();
    }

    @Override protected RecyclerView.Adapter createAdapter() {
        adapter = new QAListAdapter(activity);
        return adapter;
    }

    /**
     * loadMore is ignored; the stored page key, taken from the last nextUrl, chooses the page.
     */
    @Override public void loadData(boolean loadMore) {
        onRequestResult(false, getPageKey());
    }

    @Override public void refreshData() {
        onRequestResult(false, getRequestTag());
    }

    @Override public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override public void onRefresh() {
                // Starts from the cache key with cache set to true; handleResult then follows up
                // with the network request.
                onRequestResult(true, getCacheKey());
            }
        });
    }

    private String getCacheKey() {
        // The cache key is the bare endpoint, while getRequestTag adds basicParams, so the cache
        // read and the network request use different keys.
        return ApiUrls.interlocutionUsersFavoriteUrl;
    }

    @Override public String getRequestTag() {
        return buildUrl(ApiUrls.interlocutionUsersFavoriteUrl, getApiService().basicParams());
    }

    @Override public void onRequestResult(boolean cache, String pageKey) {
        String requestTag = pageKey;
        // pageKey becomes both the tag and the page key passed to request.
        request(3, cache, requestTag, pageKey, null, responseCallback);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 15 reach the adapter; other codes and cancelled
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15) {
                QAListAdapter.applyCommentResult(data, adapter);
            }
        }
    }

    NoteItemListCallback responseCallback = new NoteItemListCallback() {
        @Override public void onResponse(Object response) {
            ListResponse<NoteItem> result = (ListResponse<NoteItem>) response;
            handleResult(result);
        }

        @Override public void writeToCache(String data) {
            // super.writeToCache runs first. The page is then also saved under the cache key, but
            // only when it is not a load-more page.
            super.writeToCache(data);
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getCacheKey(), data);
            }
        }

        @Override public void onError(Call call, Exception e) {
            // On failure, load-more is ended and further paging is turned off.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        public void handleResult(ListResponse<NoteItem> result) {
            boolean couldLoadMore = false;
            // The error is shown before the success check; couldLoadMore stays false when the
            // reply fails.
            ResponseChecker.showError(activity, result);

            if (ResponseChecker.isSuccess(result)) {
                setPageKey(result.nextUrl);
                if (ListUtil.isNotEmpty(result.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(result.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                // Paging continues only when isValidData accepts the new page key and items.
                couldLoadMore = adapter.isValidData(getPageKey(), result.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(couldLoadMore);
            // 刷新请求完成后，再按普通方式请求一次
            if (requestLocalCache) {
                // The network follow-up passes false for cache and starts again from the
                // first-page tag.
                onRequestResult(false, getRequestTag());
            }
        }
    };
}
