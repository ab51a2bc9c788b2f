/*
 * Lists the users who liked something, one page at a time. setUserId, setPraiseCount and
 * setListType must be called first: initViews builds the title from praiseCount, and initData
 * sends the first request with listType and userId. Pull-to-refresh is off, so only initData's
 * first load and later load-more calls fetch data, each using the page key the last reply stored.
 */
package com.melleno.android.fragment.nursecircle;

import android.support.v7.widget.RecyclerView;

import com.melleno.android.adapter.PraiseListAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BannerListResponse;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.net.callback.BannerListCallback;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

//赞列表
public class PraiseListFragment extends BaseListFragment {
    private int listType;

    private CourseRequests praiseApi;
    private PraiseListAdapter adapter;

    private String userId;
    /**
     * Read only when the title is built in initViews, so a later change does not update the title.
     */
    private int praiseCount;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * listType is sent to loadPraiseList as given, so set it before the first load.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void initViews() {
        super.initViews();
        praiseApi = new CourseRequests(getHttpManager());
        setTitle("共" + praiseCount + "个赞", true);
        // Refresh is disabled, which matches the empty refreshData below.
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        loadPraises(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (praiseApi != null) {
            praiseApi.flushPendingUrls();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new PraiseListAdapter(activity);
        return adapter;
    }

    @Override
    public void refreshData() {
        //不需要加载更多
    }

    @Override
    public void loadData(boolean loadMore) {
        // Load-more continues from the page key stored by the last successful reply.
        loadPraises(getPageKey());
    }

    private void loadPraises(String pageKey) {
        praiseApi.loadPraiseList(listType, pageKey, userId, praiseCallback);
    }

    BannerListCallback<BannerListResponse> praiseCallback = new BannerListCallback<BannerListResponse>() {
        @Override
        public void onResponse(BannerListResponse resp) {
            handleResult(resp);
        }

        // A successful reply stores the next page key and adds or replaces items depending on
        // isLoadingMore. finishLoading runs whether or not the reply succeeded.
        public void handleResult(BannerListResponse resp) {
            if (ResponseChecker.isSuccess(resp)) {
                setPageKey(resp.pageKey);
                adapter.updateData(resp.list, isLoadingMore());
            }
            finishLoading();
        }

        @Override
        public void onError(Call call, Exception e) {
            // Both the loading state and load-more are ended so the list does not stay stuck in
            // progress.
            finishLoading();
            finishLoadMore();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Hides the loading view after success and error alike.
            getLoadingHelper().hideLoading();
        }
    };

    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }


    @Override
    public void onRequestResult(boolean cache, String url) {

    }

}
