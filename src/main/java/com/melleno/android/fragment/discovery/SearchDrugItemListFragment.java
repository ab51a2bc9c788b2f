/*
 * Shows paged drug search results for a keyword; setKeyword starts each search at the first page.
 * The search type decides whether the global drug list or a category-scoped dictionary list is
 * queried, so setSearchType and setCategoryId should run before setKeyword. Later pages use the
 * page key from the previous response. Tapping a result opens its details with the same search
 * type.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.DrugListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.LinkInfo;
import com.melleno.android.bean.LinkList;
import com.melleno.android.data.DrugInfo;
import com.melleno.android.net.callback.DrugListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

public class SearchDrugItemListFragment extends BaseListFragment{
    private String categoryId;
    private DrugListAdapter adapter;
    private String keyword;
    private int searchType;
    private boolean isGlobalSearch;

    /**
     * Ends any running load-more and requests the first page for the new keyword at once.
     */
    public void setKeyword(String value){
        keyword = value;
        finishLoadMore();
        onRequestResult(false,getRequestTag());
    }
    @Override
    public String getRequestTag() {
        // Global search queries the drug list with no category; otherwise the dictionary list is
        // scoped to categoryId.
        String url ="";
        if(isGlobalSearch){
            url = buildUrl(ApiUrls.drugListUrl, getApiService().categoryKeyParams(null,keyword));
        } else {
            url = buildUrl(ApiUrls.medicalDictListUrl, getApiService().typeKeyParams(categoryId,keyword));
        }
        return url;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // The cache flag is always passed as false, so every page is requested from the network.
        request(3, false, url, url, null, listCallback);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * Also derives isGlobalSearch, which getRequestTag reads.
     */
    public void setSearchType(int type){
        searchType = type;
        isGlobalSearch = DrugInfo.isFlagNo(searchType);
    }
    public void setCategoryId(String id){
        this.categoryId = id;
    }

    @Override
    public void initViews() {
        super.initViews();
        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity,getNoDataView());
        // Pull-to-refresh is off, so loads come only from keyword changes and paging.
        setRefreshEnabled(false);
        toolbarLayout.resetBackground();
        toolbarLayout.removeToolbar();
    }

    @Override
    public void initData() {

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DrugListAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens details with the item's name and url plus the current searchType; null
                // items are ignored.
                LinkInfo info = (LinkInfo) adapter.getItem(position);
                if(null != info){
                    ActivityNavigator.openDrugDetails(activity,info.name,info.url,searchType);
                }
            }
        });
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // Loads the page key stored by the last response, whatever loadMore is.
        onRequestResult(false, getPageKey());
    }

    @Override
    public void refreshData() {

    }

    DrugListCallback listCallback = new DrugListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((LinkList) response);
        }

        // A non-empty page is appended while loading more and replaces the list otherwise. An
        // empty first page clears old results and shows the empty view, e.g. a new keyword with no
        // hits. finishLoading runs either way.
        public void handleResponse(LinkList repsonse){
            ResponseChecker.showError(activity,repsonse);
            if(ResponseChecker.isSuccess(repsonse)){
                setPageKey(repsonse.pageKey);
                if (ListUtil.isNotEmpty(repsonse.links)) {
                    setNoDataVisible(false);
                    adapter.updateData(repsonse.links, isLoadingMore());
                } else if(adapter.getItemCount() == 0 || !isLoadingMore()){
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
            }
            finishLoading();
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed request only ends the loading state and keeps the current list.
            finishLoading();
        }
    };
}
