/*
 * Shows a two-column grid of discovery modules, loading them first from a local cache and then
 * from the network. initData asks for the cached copy keyed by getCacheKey. When that result
 * reaches handleResult with the inherited requestLocalCache flag set, it issues the network
 * request built by getRequestTag; pull-to-refresh issues that network request directly. Both loads
 * share one callback, which fills the adapter, saves raw responses under the cache key and toggles
 * the empty view. A tap hands the module to ModularRoutes and, if routing succeeds, clears the
 * item's visible flag and redraws that row.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.DiscoveryAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ModuleGroup;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.net.callback.ModuleGroupCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TimeUtils2;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 工具箱列表
 */
public class ToolboxFragment extends BaseListFragment {

    /**
     * Set through setPageTitle before initViews runs; a null or empty value falls back to "工具箱"
     * there.
     */
    private String overrideTitle;
    private final int spanCount = 2; // 每行 2 列
    /**
     * Set through setCacheName; it feeds both the cache key and the checksum parameters, so it
     * must be set before initData runs.
     */
    private String cacheUrl;
    private DiscoveryAdapter adapter;
    /**
     * Shared by the first cache-backed load and later network reloads; requestLocalCache tells the
     * two apart in the hooks below.
     */
    ModuleGroupCallback callback = new ModuleGroupCallback() {
        @Override
        public void onResponse(Object response) {
            handleResult((ModuleGroup) response);
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // Only a network reload (requestLocalCache false) shows the swipe spinner, so the cache
            // load stays silent.
            if (!requestLocalCache)
                setRefreshing(true);
        }

        @Override
        public void onAfter() {
            setRefreshing(false);
            // When the adapter does not exist yet, the else branch hides the no-data view rather
            // than showing it.
            if (adapter != null && adapter.getItemCount() == 0) {
                setNoDataVisible(true);
            } else {
                setNoDataVisible(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void writeToCache(String data) {
            getHttpManager().saveCache(getCacheKey(), data);
        }

        // An invalid response leaves the current list untouched, while a valid one with no modules
        // clears it. New-item flags are refreshed only for network results, but collect ids are
        // cached for both kinds.
        public void handleResult(ModuleGroup response) {
            if (ResponseChecker.isValidResponse(response)) {
                if (ListUtil.isNotEmpty(response.modules)) {
                    if (!requestLocalCache) {
                        ModularRoutes.refreshNewFlags(activity, response.modules);
                    }
                    ModularRoutes.cacheCollectIds(response.modules);
                    adapter.setData(response.modules);
                } else {
                    adapter.setData((List<ModuleItem>) null);
                }
            }
            // This sits outside the validity check, so the network load follows the cache pass
            // even when the cached data is missing or invalid.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };

    private String getCacheKey() {
        // File.separator is "/" on Android, so a cache name "tools" gives the key
        // channelDiscoveryUrl + "/tools".
        return ApiUrls.channelDiscoveryUrl + File.separator + this.cacheUrl;
    }

    @Override
    public String getRequestTag() {
        // A fresh timestamp goes into the checksum parameters on each call, so every network
        // reload builds a new URL.
        return buildUrl(ApiUrls.channelDiscoveryUrl, getApiService().checksumParentParams("" + TimeUtils2.getTimestamp(), cacheUrl));
    }

    @Override
    public void onRequestResult(boolean cache, String requestUrl) {
        // The same string is passed twice, serving as both request address and tag for this
        // request.
        request(3, cache, requestUrl, requestUrl, null, callback);
    }

    public void setPageTitle(String title) {
        this.overrideTitle = title;
    }

    public void setCacheName(String cacheName) {
        cacheUrl = cacheName;
    }

    @Override
    public void initViews() {
        super.initViews();
        if (TextUtils.isEmpty(this.overrideTitle)) {
            overrideTitle = "工具箱";
        }
        setTitle(overrideTitle, true); // 设置标题
        setRightIconVisible(false);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // GridLayoutManager is a LinearLayoutManager subclass, so it meets the return type and is
        // also kept in the inherited layoutManager field.
        layoutManager = new GridLayoutManager(activity, spanCount);
        return layoutManager;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DiscoveryAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem can return null for a stale position; onItemClicked ignores that case.
                ModuleItem item = adapter.getItem(position);
                onItemClicked(item, position);
            }
        });
        return adapter;
    }

    /**
     * Empty because the list is not paged; the whole module set arrives in one response.
     */
    @Override
    public void loadData(boolean loadMore) {

    }

    @Override
    public void refreshData() {
        // Skips the cache and goes straight to the network with a new timestamp.
        onRequestResult(false, getRequestTag());
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        onRequestResult(true, getCacheKey());
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * 点击条目事件
     *
     * @param item     — 条目详情
     * @param position — 点击的索引
     */
    private void onItemClicked(ModuleItem item, int position) {
        if (item == null) return;
        // When routing fails, the visible flag is left as it is and the row is not redrawn.
        if (!ModularRoutes.handleRoute(getContext(), item)) {
            return;
        }
        if (item.visible) {
            item.visible = false;
            adapter.refreshItem(position);
        }
    }
}
