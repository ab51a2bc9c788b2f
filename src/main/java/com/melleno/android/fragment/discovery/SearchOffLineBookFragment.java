/*
 * Shows paged e-book search results for a keyword. setKeyword ends any load-more and fetches the
 * first page from the search URL. Later pages follow the nextUrl stored as the page key. Each
 * response decides whether load more stays enabled.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BookLibraryAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BookListResponse;
import com.melleno.android.net.callback.BookListCallback;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

public class SearchOffLineBookFragment extends BaseListFragment {

    private  String keyword;
    private BookLibraryAdapter adapter;


    /**
     * Each new keyword ends any running load-more and starts a fresh first-page request.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        finishLoadMore();
        onRequestResult(false,getRequestTag());
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.ebookSearchUrl, getApiService().searchParams(keyword));
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // The cache flag is passed through, though every caller here passes false.
        request(3, cache, url, url, null, listCallback);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void initViews() {
        super.initViews();
        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity,getNoDataView());
        toolbarLayout.resetBackground();
        toolbarLayout.removeToolbar();
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new BookLibraryAdapter(activity);
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // Requests the stored page key, the nextUrl of the last response.
        onRequestResult(false,getPageKey());
    }

    @Override
    public void refreshData() {

    }

    BookListCallback listCallback = new BookListCallback() {
        @Override
        public void onError(Call call, Exception e) {
            // After a failure, load more is disabled until a later successful response enables it
            // again.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((BookListResponse) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        // The page key is stored before isValidData reads it. An empty first page clears the list
        // and shows the empty view. hasMore stays false on a failed response.
        public void handleResponse(BookListResponse response){
            ResponseChecker.showError(activity, response);
            boolean hasMore = false;
            if(ResponseChecker.isSuccess(response)){
                setPageKey( response.nextUrl);
                if(ListUtil.isNotEmpty(response.items)){
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else if(adapter.getItemCount() == 0 || !isLoadingMore()){
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                hasMore = adapter.isValidData(getPageKey(), response.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(hasMore);
        }
    };
    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
