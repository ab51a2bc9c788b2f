/*
 * Lists reward records for one user, set through setUserId before initData runs, since both the
 * cache key and the request URL are built from userId. initData requests with the cache flag and
 * getCacheKey as the URL, and handleResponse then chains a network request to getRequestTag.
 * loadData fetches further pages with the stored next URL, and pull-to-refresh is turned off, so
 * refreshData does nothing.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.PraiseQAListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.Reward;
import com.melleno.android.net.callback.QARewardListCallback;
import com.melleno.android.utils.ResponseChecker;

import java.io.File;

import okhttp3.Call;

public class QAPraiseListFragment extends BaseListFragment {
    private String userId;
    private PraiseQAListAdapter adapter;

    QARewardListCallback listCallback = new QARewardListCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((ListResponse<Reward>) o);
        }

        @Override
        public void writeToCache(String s) {
            super.writeToCache(s);
            // Only first pages are saved, under the same key initData reads, so the next initData
            // finds what was stored here.
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getCacheKey(), s);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failure only stops the load-more spinner; the list and page key stay as they were.
            finishLoadMore();
        }

        public void handleResponse(ListResponse<Reward> response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                setPageKey(response.nextUrl);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else {
                    // Unlike a later page, an empty first load clears any rows already shown, such
                    // as those from the cache read, and shows the empty state.
                    if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        adapter.setData(null);
                    }
                }
            }
            finishLoading();
            // After the first (cache) request, a second request goes to the tag URL with cache
            // false. That request sets the next requestLocalCache.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }

        }
    };


    /**
     * This method returns the cache path: the reward URL plus userId. initData
     * also passes it as the first request URL.
     */
    private String getCacheKey() {
        return ApiUrls.interlocutionRewardUrl + File.separator + userId;
    }

    @Override
    public String getRequestTag() {
        // Builds the network URL from the reward endpoint plus the query values interlocutionMap
        // makes from userId.
        return buildUrl(ApiUrls.interlocutionRewardUrl, getApiService().interlocutionMap(userId));
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // The same string serves as both tag and URL, and listCallback handles every response.
        request(3, cache, url, url, null, listCallback);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void refreshData() {

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("打赏记录", true);
        toolbarLayout.resetBackground();
        // Refresh is disabled, which matches refreshData doing nothing.
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        onRequestResult(true, getCacheKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new PraiseQAListAdapter(activity);
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // Later pages come from the network, using the next URL stored by handleResponse.
        onRequestResult(false, getPageKey());
    }
}
