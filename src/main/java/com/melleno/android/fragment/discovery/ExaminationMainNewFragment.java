/*
 * Shows exam classes in a two-column grid below a banner, with three shortcut entries, and opens a
 * class list on tap. Class pages and the banner are fetched through one lazily built NoteRequests.
 * A load flagged as a cache read makes its callback chain one network load, so swipe-to-refresh
 * shows cached data first, while refreshData and paging go to the network only. The page key from
 * each successful class result drives the next loadData call.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.ExamClassAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.HomeResponse;
import com.melleno.android.bean.SubjectBean;
import com.melleno.android.bean.SubjectListResultBean;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.net.callback.FlaggedHomeResponseCallback;
import com.melleno.android.net.callback.SubjectListBeanCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;
import com.melleno.android.view.banner.AspectRatio;
import com.melleno.android.view.banner.BannerViewAd;

import java.util.List;

import okhttp3.Call;

public class ExaminationMainNewFragment extends BaseListFragment {

    private BannerViewAd bannerView;

    private static final int pageSize = 2;

    private ExamClassAdapter adapter;
    /**
     * Flags of the latest class load and banner load; when a flag is set, the matching callback
     * chains one network load.
     */
    private boolean examsFromCache;
    private boolean bannerFromCache;
    private String categoryName;
    private NoteRequests dataRepository;

    public void setCategoryName(String name) {
        this.categoryName = name;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_examination_main_new;
    }

    @Override
    public void initViews() {
        AppGlobals.resetExamState();
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "免费试题";
        }
        setTitle(categoryName, true);
        super.initViews();
        bannerView = findView(R.id.fragment_examination_main_banner);
        bannerView.setLayoutParamsMode(AspectRatio.getRatio8By3());

        // The grid keeps its own top and bottom padding; only left and right take the fragment
        // padding.
        recyclerView.setNestedScrollingEnabled(false);
        int leftRight = activity.getResources().getDimensionPixelSize(R.dimen.fragment_padding_left);
        recyclerView.setPadding(leftRight, recyclerView.getPaddingTop(), leftRight, recyclerView.getPaddingBottom());
        View errorView = findView(R.id.fragment_examination_main_ll_error);
        View collectView = findView(R.id.fragment_examination_main_ll_collect);
        View noteView = findView(R.id.fragment_examination_main_ll_note);
        errorView.setOnClickListener(clickListener);
        collectView.setOnClickListener(clickListener);
        noteView.setOnClickListener(clickListener);
    }

    @Override
    protected boolean hasNoDataView() {
        return false;
    }

    @Override
    public void initData() {
        // Swipe refresh reads both sources from cache first, unlike refreshData, which goes
        // straight to the network.
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadExams(true, null);
                loadBanner(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulled after flushing, so getDataRepository builds a new one if a load starts later.
        if (dataRepository != null) {
            dataRepository.flushPendingUrls();
            dataRepository = null;
        }
    }

    private NoteRequests getDataRepository() {
        if (dataRepository == null) {
            dataRepository = new NoteRequests(getHttpManager());
        }
        return dataRepository;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so it fits this return type; the
        // inherited layoutManager field is set to it as well.
        layoutManager = new GridLayoutManager(activity, 2);
        return layoutManager;
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ExamClassAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // A null item is ignored; otherwise the class id and name are passed to the class
                // list screen.
                SubjectBean data = (SubjectBean) adapter.getItem(pos);
                if (data == null) {
                    return;
                }
                ActivityNavigator.openExamClassList(activity, data.id, data.name);
            }
        });
        return adapter;
    }


    @Override
    public void refreshData() {
        loadExams(false, null);
        loadBanner(false);
    }

    @Override
    public void loadData(boolean loadMore) {
        // Continues from the nextUrl saved by the last successful class result.
        loadExams(false, getPageKey());
    }

    @Override
    public String getRequestTag() {
        return null;
    }

    /**
     * When fromCache is true, the result handler chains one follow-up load with a null nextUrl.
     */
    private void loadExams(boolean fromCache, String nextUrl) {
        this.examsFromCache = fromCache;
        getDataRepository().loadExamClasses(fromCache, nextUrl, listCallback);
    }

    private void loadBanner(boolean fromCache) {
        this.bannerFromCache = fromCache;
        getDataRepository().loadStudyIndex(fromCache, bannerCallback);
    }

    SubjectListBeanCallback listCallback = new SubjectListBeanCallback() {

        @Override
        public void writeToCache(String response) {
            // Every class response is saved under the same URL, so the cache entry holds the last
            // page written.
            getHttpManager().saveCache(ApiUrls.examClassUrl, response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // Both loading states end on error, so neither the refresh indicator nor the load-more
            // indicator stays on.
            finishLoading();
            finishLoadMore();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void onResponse(Object o) {
            handleResult((SubjectListResultBean) o);
        }

        public void handleResult(SubjectListResultBean bean) {
            if (ResponseChecker.isSuccess(bean)) {
                setPageKey(bean.nextUrl);
                if (ListUtil.isNotEmpty(bean.items)) {
                    adapter.updateData(bean.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    adapter.setData((List<SubjectBean>) null);
                }
            }
            finishLoading();
            if (examsFromCache) {
                loadExams(false, null);
            }
        }
    };

    FlaggedHomeResponseCallback bannerCallback = new FlaggedHomeResponseCallback() {

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onAfter() {
            super.onAfter();

        }

        @Override
        public void onResponse(Object o) {
            handleResult((HomeResponse) o);
        }

        public void handleResult(HomeResponse bean) {
            // A failed response leaves the banner as it was, and a success with no banners hides
            // and pauses it.
            if (ResponseChecker.isSuccess(bean)) {
                if (ListUtil.isNotEmpty(bean.topBanners)) {
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.setData(bean.topBanners);
                    bannerView.resume();
                } else {
                    bannerView.setVisibility(View.GONE);
                    bannerView.pause();
                }
            }
            // Chains the network banner load after a cache read; that load does not chain again,
            // because bannerFromCache is then false.
            if (bannerFromCache) {
                loadBanner(false);
            }

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each shortcut opens the same screen with its own code.
            switch (view.getId()) {
                case R.id.fragment_examination_main_ll_collect:
                    ActivityNavigator.openExamClassCEN(activity,4);
                    break;
                case R.id.fragment_examination_main_ll_error:
                    ActivityNavigator.openExamClassCEN(activity,3);
                    break;
                case R.id.fragment_examination_main_ll_note:
                    ActivityNavigator.openExamClassCEN(activity,5);
                    break;

            }
        }
    };

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public String getRequestUrl() {
        return null;
    }
}
