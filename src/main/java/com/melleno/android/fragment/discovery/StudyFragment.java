/*
 * Shows a study page: an optional advert banner above a list of modules, where a tapped module is
 * handed to ModularRoutes. Loading runs in two phases. initData starts the refresh animation and
 * asks the loader for the cached study index, and when that answer arrives the callback at once
 * requests the same index from the network. Pull-to-refresh and refreshData skip the cache and go
 * straight to the network. The inherited requestLocalCache flag tells the shared callback which
 * phase it is answering.
 */
package com.melleno.android.fragment.discovery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.account.ModularRoutes;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.StudyAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseNetFragment;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.bean.ModuleItem;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.net.callback.FlaggedHomeResponseCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.melleno.android.view.banner.AspectRatio;
import com.melleno.android.view.banner.BannerViewAd;

import okhttp3.Call;

public class StudyFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshColorLayout refreshLayout;
    private RecyclerView recyclerView;
    private StudyAdapter adapter;
    private BannerViewAd bannerView;
    private int currentPage;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovery_menu_list, container, false);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    /**
     * Key under which writeToCache stores the raw study index response; it is the study index URL
     * itself.
     */
    private String getCacheKey() {
        return ApiUrls.studyIndexUrl;
    }

    @Override
    public void initViews() {
        setTitle("学习", true);
        refreshLayout = findView(R.id.fragment_discovery_menu_list_srlayout);
        refreshLayout.setOnRefreshListener(this);
        bannerView = findView(R.id.fragment_discovery_menu_list_banner);
        // 锁定固定的宽高比
        bannerView.setLayoutParamsMode(AspectRatio.getRatio8By3());

        recyclerView = findView(R.id.fragment_discovery_menu_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // 禁止本recyclerView焦点，防止页面滚到本recyclerview
        recyclerView.setFocusable(false);
        // With nested scrolling off, this list does not drive coordinated scrolling of its parent,
        // so the page scrolls as a whole.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new StudyAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ModuleItem item = adapter.getItem(position);
                // The null check means a click on a position with no backing item does not reach
                // handleRoute.
                if (item != null) {
                    ModularRoutes.handleRoute(activity, item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The first load is a cache read (fromCache true), started once the delayed refresh fires;
        // its handler then chains the network request.
        refreshLayout.refreshDelayed(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending URLs are flushed and the loader is dropped; getLoader would build a new one if a
        // load ran after this.
        if (dataLoader != null) {
            dataLoader.flushPendingUrls();
            dataLoader = null;
        }
    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    public void refreshData() {
        loadData(false);
    }

    /**
     * A null response changes nothing. Otherwise the banner is shown and resumed only when adverts
     * is non-empty, and hidden and paused otherwise. The module list is replaced in either case.
     */
    private void showData(HomeResponse response) {
        if (response == null) return;
        // 广告处理
        if (ListUtil.isNotEmpty(response.adverts)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setData(response.adverts);
            bannerView.resume();
        } else {
            bannerView.setVisibility(View.GONE);
            bannerView.pause();
        }
        adapter.setData(response.modules);
    }

    private NoteRequests dataLoader;

    /**
     * Created lazily, so the loader exists only once the first load needs it, and again after
     * onDestroy cleared it.
     */
    private NoteRequests getLoader() {
        if (dataLoader == null) {
            dataLoader = new NoteRequests(getHttpManager());
        }
        return dataLoader;
    }

    private void loadData(boolean fromCache) {
        // The flag must be set before the request starts, because the callback reads it to decide
        // whether to chain a network load.
        requestLocalCache = fromCache;
        getLoader().loadStudyIndex(fromCache, loadCallback);
    }

    FlaggedHomeResponseCallback loadCallback = new FlaggedHomeResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((HomeResponse) response);
        }

        @Override
        public void writeToCache(String response) {
            super.writeToCache(response);
            // The response is stored under the study index key as well as by the superclass.
            getHttpManager().saveCache(getCacheKey(), response);
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Runs after both the cache and the network phase, so the spinner stops each time.
            refreshLayout.setRefreshing(false);
        }

        public void handleResponse(HomeResponse response) {
            if (ResponseChecker.isValid(response)) {
                showData(response);
            }
            // loadData(false) clears requestLocalCache before it sends the network request, so the
            // network answer does not chain again. Each cache answer is followed by exactly one
            // network load.
            if (requestLocalCache) {
                // 加载完缓存再加载网络数据
                loadData(false);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };
}
