/*
 * Shows the discovery home page as a two-column grid of module entries, loaded first from cache
 * and then from the network. `initData` triggers a delayed refresh that reads the cache under the
 * bare index URL. `menuCallback` shows the result and, while `requestLocalCache` is set, requests
 * the same data again with the default params added. Pull-to-refresh and `reload` go straight to
 * the network. A tapped module is routed through `ModularRoutes`.
 */
package com.melleno.android.fragment.discovery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melleno.android.R;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.DiscoveryMenuAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.HomeResponseCallback;
import com.melleno.android.utils.RecyclerViewUtil;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.melleno.android.view.banner.BannerViewAd;

import okhttp3.Call;

/**
 * 发现菜单列表主页。
 */
public class DiscoveryMenuListFragment extends BaseNetFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Column count for the grid layout manager.
     */
    private static final int SPAN_COUNT = 2;

    private SwipeRefreshColorLayout refreshLayout;
    private RecyclerView recyclerView;
    private DiscoveryMenuAdapter menuAdapter;
    private BannerViewAd banner;
    private int pageIndex;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovery_menu_list,
                container, false);
    }

    /**
     * The bare index URL is the cache key, while `getRequestTag` appends the default params for
     * the network request. Both `initData` and `writeToCache` use this key, so it must stay the
     * same in both.
     */
    private String getMenuCacheKey() {
        return ApiUrls.discoveryIndexUrl;
    }

    @Override
    public String getRequestTag() {
        return buildUrl(getMenuCacheKey(), getHttpManager().getApiService().defaultParams());
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache,
                url, url, null, menuCallback);
    }

    @Override
    public void initViews() {
        setTitleText("发现");
        refreshLayout = findView(R.id.fragment_discovery_menu_list_srlayout);
        refreshLayout.setOnRefreshListener(this);
        banner = findView(R.id.fragment_discovery_menu_list_banner);
        recyclerView = findView(R.id.fragment_discovery_menu_list_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        // The grid does not take focus, does not take part in nested scrolling, and does not run
        // item change animations.
        recyclerView.setFocusable(false);
        RecyclerViewUtil.disableChangeAnimations(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        menuAdapter = new DiscoveryMenuAdapter(activity);
        menuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ModuleItem menuItem = menuAdapter.getItem(position);
                if (menuItem != null) {
                    // Navigation depends entirely on the module item; null items from `getItem`
                    // are skipped.
                    ModularRoutes.handleRoute(activity, menuItem);
                }
            }
        });
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void initData() {
        // Uses the cache key first; the callback then asks for network data because
        // requestLocalCache is true.
        refreshLayout.refreshDelayed(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Reads the cached response first; the network request follows from
                // `handleResponse`.
                onRequestResult(true, getMenuCacheKey());
            }
        });
    }

    /**
     * Pull-to-refresh and `reload` skip the cache and request the parameterised URL directly.
     */
    @Override
    public void onRefresh() {
        onRequestResult(false, getRequestTag());
    }

    public void reload() {
        onRequestResult(false, getRequestTag());
    }

    private void showMenu(HomeResponse response) {
        if (response == null) {
            return;
        }

        // Collect ids are cached from the same module list before the adapter receives it.
        ModularRoutes.cacheCollectIds(response.modules);
        menuAdapter.setData(response.modules);
        Logger.logInfo("info", "position: 各大模块---end");
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    HomeResponseCallback menuCallback = new HomeResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((HomeResponse) response);
        }

        @Override
        public void writeToCache(String resultBody) {
            super.writeToCache(resultBody);
            // Every successful body is cached under the bare index key. This screen has no paging,
            // so there is no first-page check.
            getHttpManager().putCache(getMenuCacheKey(), resultBody);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Runs after success and after failure, so the refresh spinner always stops.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        public void handleResponse(HomeResponse response) {
            // Invalid responses leave the grid unchanged, but the follow-up network request below
            // still runs.
            if (ResponseChecker.isValid(response)) {
                showMenu(response);
            }
            // After the cached pass, requestLocalCache triggers one network request.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };
}
