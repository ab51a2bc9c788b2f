/*
 * Searches groups by keyword and lets the user apply to join one. A search builds its URL from the
 * keyword and sends it through the base list's request method. searchCallback fills the adapter
 * and stores the page key, which later load-more calls use as the next URL. Tapping an unread
 * group opens an input screen for a result, and the text it returns is sent as an application for
 * that group; on success the adapter marks the group's row. selectedGroupId and selectedPosition
 * carry the tapped row from the click to onActivityResult.
 */
package com.melleno.android.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.BaseRecyclerAdapter;
import com.melleno.android.adapter.SearchGroupAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.NoteDetail;
import com.melleno.android.bean.NoteDetailResponse;
import com.melleno.android.data.UserRequests;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.GroupCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

/**
 * 加入群组的搜索
 */
public class SearchGroupFragment extends BaseListFragment {
    /**
     * Request code for the apply-input screen; onActivityResult acts only on results that carry
     * it.
     */
    public static final int searchRequestCode = 22;
    private SearchGroupAdapter adapter;
    private String keyword;
    private int selectedPosition;
    private UserRequests loader;
    private String selectedGroupId;

    @Override
    public void initData() {
        // A keyword given through setKeyword is searched here; an empty one starts no request.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.flushPendingUrls();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity, getNoDataView());
        toolbarLayout.removeToolbar();
        // Pull-to-refresh is turned off, so refreshData is left empty.
        setRefreshEnabled(false);
    }

    private UserRequests getLoader() {
        if (loader == null) {
            loader = new UserRequests(getHttpManager());
        }
        return loader;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new SearchGroupAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                NoteDetail group = (NoteDetail) adapter.getItem(position);
                if (group != null) {
                    selectedGroupId = group.id;
                    // Only groups whose read flag is false open the apply screen. For other groups
                    // the id is stored and nothing else happens.
                    if (group.read == false) {
                        ActivityNavigator.openGroupApplyInputTipForResult(activity, searchRequestCode);
                    }
                } else {
                    selectedGroupId = null;
                }
            }
        });
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // Load more requests the page key saved from the last response, using it directly as the
        // URL.
        onRequestResult(false, getPageKey());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Any load-more state is ended before a new first-page search.
        finishLoadMore();
        onRequestResult(false, getRequestTag());
    }

    GroupCallback searchCallback = new GroupCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((NoteDetailResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public String getCacheKey() {
            return null;
        }

        public void handleResponse(NoteDetailResponse response) {
            ResponseChecker.showMessage(activity, response);
            boolean canLoadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                setPageKey(response.pageKey);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    // isLoadingMore decides whether the new items are added to the list or replace
                    // it.
                    adapter.updateData(response.items,isLoadingMore());
                } else {
                    // An empty page clears the list and shows the no-data view, unless it is a
                    // load-more on a list that already has rows.
                    if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        adapter.setData(null);
                    }
                }
                // Load more stays off after a failed response or an error; otherwise the adapter
                // decides from the new page key and items.
                canLoadMore = adapter.isValidData(getPageKey(), response.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(canLoadMore);
        }
    };
    BaseResponseCallback updateCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onError(Call call, Exception e) {

        }


        public void handleResponse(BaseResponse response) {
            ResponseChecker.showMessage(activity, response);
            if (ResponseChecker.isSuccess(response)) {
                // The row marked is the last one tapped, as stored in selectedPosition by the
                // click listener.
                adapter.markApplied(selectedPosition);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK, this request code, non-null data and a stored group id. The content
        // extra may be null or empty and is sent as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == searchRequestCode) {
            if (data != null) {
                String content = data.getStringExtra("content");
                if (!TextUtils.isEmpty(selectedGroupId)) {
                    getLoader().applyToGroup(selectedGroupId, content, updateCallback);
                }
            }
        }
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache, url, url, null, searchCallback);
    }

    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.groupSearchUrl, getApiService().searchParams(keyword));
    }

    @Override
    public void refreshData() {

    }
}
