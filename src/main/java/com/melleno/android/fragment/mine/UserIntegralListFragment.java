/*
 * Lists point records of one type in an IntegralAdapter with paging. initData first loads from the
 * local cache under a type-specific key, and handleResponse shows the items, then follows with a
 * network load when requestLocalCache is set. Network loads use either the first-page tag, built
 * from the records URL plus type params, or the next-page URL stored through setPageKey. Fresh
 * first-page content is written back to the cache key. type survives recreation through the
 * saved-instance bundle.
 */
package com.melleno.android.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.adapter.IntegralAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.PointRecord;
import com.melleno.android.net.callback.PointRecordListCallback;
import com.melleno.android.utils.ResponseChecker;

import java.io.File;

import okhttp3.Call;

/**
 * 我的积分列表
 */
public class UserIntegralListFragment extends BaseListFragment {
    private int type;
    private static final String KEY_TYPE = "type";
    private IntegralAdapter adapter;

    /**
     * The key is the records URL, a path separator and the type; e.g. type 1 gives a key ending in
     * "/1" on Android, which keeps the two tabs' caches apart.
     */
    private String getCacheKey() {
        return ApiUrls.integralRecordsUrl + File.separator + type;
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.integralRecordsUrl, getApiService().typeParams(type));
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String additionalTag) {
        // The address to load travels only as additionalTag, passed in both tag slots, with null
        // as the URL argument.
        request(3, cache, additionalTag, additionalTag, null, listCallback);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, and it falls back to the value from setType when the key
        // is absent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(KEY_TYPE, type);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, type);
    }

    @Override
    public void initViews() {
        super.initViews();
        removeHeader();
        // Pull-to-refresh is off for the list itself; the parent fragment's refresh calls
        // reloadList instead.
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        onRequestResult(true, getCacheKey());
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        // type is handed to the adapter when it is created, so it must be set through setType or
        // restored before this runs.
        adapter = new IntegralAdapter(activity, type);
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // The loadMore flag is ignored; this always requests the stored page key from the network.
        loadData(false, getPageKey());
    }

    @Override
    public void refreshData() {
    }

    /**
     * A null URL makes loadData fall back to getRequestTag, so this always fetches the first page
     * from the network.
     */
    public void reloadList() {
        loadData(false, null);
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    public View getListView() {
        return recyclerView;
    }


    /**
     * With fromCache true the url argument is discarded in favour of the cache key; otherwise an
     * empty url becomes the first-page tag, e.g. loadData(false, null) requests the type-filtered
     * first page.
     */
    private void loadData(boolean fromCache, String url) {
        if (fromCache) {
            url = getCacheKey();
        } else if (TextUtils.isEmpty(url)) {
            url = getRequestTag();
        }
        onRequestResult(fromCache, url);
    }

    PointRecordListCallback listCallback = new PointRecordListCallback() {
        @Override
        public void onResponse(Object o) {
            handleResponse((ListResponse<PointRecord>) o);
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
        }

        @Override
        public void writeToCache(String content) {
            super.writeToCache(content);
            // Only first-page responses are saved under the cache key, so the cache always holds
            // the start of the list rather than a later page.
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getCacheKey(), content);
            }
        }


        public void handleResponse(ListResponse<PointRecord> response) {
            ResponseChecker.checkResponse(activity, response);
            boolean canLoadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                // nextUrl becomes the page key that loadData uses for the next page, and the
                // adapter decides from it and the items whether loading more stays enabled.
                setPageKey(response.nextUrl);
                canLoadMore = adapter.isValidData(getPageKey(), response.items);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else {
                    // An empty reply shows the no-data view only when nothing is listed yet, so an
                    // empty later page leaves the earlier items in place.
                    if (adapter.getItemCount() == 0) {
                        setNoDataVisible(true);
                        adapter.setData(null);
                    }
                }
            }
            finishLoading();
            adapter.setLoadMoreEnabled(canLoadMore);
            // After a result served while requestLocalCache is set, as with the cached load from
            // initData, a network load of the first page follows.
            if (requestLocalCache) {
                loadData(false, null);
            }
        }
    };
}
