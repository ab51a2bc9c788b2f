/*
 * Shows a paged list of discussion topics, loaded from cache and then from the network, with each
 * further page requested through the `nextUrl` page key. The bare topics URL is both the cache key
 * and the base of the first network request. `onRequestResult` adds plain params only to that
 * first network request. After every request, the adapter's item count decides whether the no-data
 * view is shown. Tapping a topic opens its detail screen.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.TalkListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NurseCircle;
import com.melleno.android.net.callback.NurseCircleListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import okhttp3.Call;

/**
 * 话题列表。
 */
public class DiscoveryTalkListFragment extends BaseListFragment {

    private TalkListAdapter talkAdapter;

    @Override
    public String getRequestTag() {
        // Returned unparameterised, so the cache written in `writeToCache` and the cache read on
        // pull-to-refresh use the same key.
        return ApiUrls.themesIndexUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // Cache reads and later pages use the URL as given; only the first network request adds the
        // common params.
        String requestUrl = cache || isLoadingMore() ? url : buildUrl(url, getApiService().plainParams());
        request(3, cache,
                requestUrl, requestUrl, null, talkCallback);
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbarLayout.resetBackground();
        toolbarLayout.removeToolbar();
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Starts from the cache; `handleResponse` follows with a network request while
                // `requestLocalCache` is set.
                onRequestResult(true, getRequestTag());
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        talkAdapter = new TalkListAdapter(activity);
        talkAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NurseCircle talkItem = talkAdapter.getItem(position);
                if (talkItem != null) {
                    // Both the circle id and the topic's own id are passed to the detail screen.
                    ActivityNavigator.openTalkDetail(activity, talkItem.circleId, talkItem.nurseCircleId);
                }
            }
        });
        return talkAdapter;
    }

    @Override
    public void refreshData() {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void loadData(boolean loadMore) {
        onRequestResult(false, getPageKey());
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    NurseCircleListCallback talkCallback = new NurseCircleListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((ListResponse<NurseCircle>) response);
        }

        @Override
        public void writeToCache(String resultBody) {
            super.writeToCache(resultBody);
            // Only first pages are cached; later pages would otherwise overwrite the first-page
            // cache under the same key.
            if (!isLoadingMore()) {
                getHttpManager().putCache(getRequestTag(), resultBody);
            }
        }

        @Override
        public void onAfter() {
            // The empty state is recomputed after every request from the adapter's current count.
            // A failed load-more that leaves earlier rows keeps the list visible.
            setRefreshing(false);
            if (talkAdapter != null && talkAdapter.getItemCount() > 0) {
                setNoDataVisible(false);
            } else {
                setNoDataVisible(true);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoadMore();
            // A failed request closes the load-more footer and turns paging off.
            talkAdapter.setLoadMoreEnabled(false);
        }

        public void handleResponse(ListResponse<NurseCircle> response) {
            boolean loadMore = false;
            if (ResponseChecker.isValid(response)) {
                // The page key is stored before `updateData` reads `isLoadingMore()`, which
                // decides whether the items replace or extend the list.
                setPageKey(response.nextUrl);
                talkAdapter.updateData(response.items, isLoadingMore());
                loadMore = talkAdapter.isValidData(getPageKey(), response.items);
            }
            talkAdapter.setLoadMoreEnabled(loadMore);
            finishLoading();

            // After a cache pass, this issues the network request.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };
}
