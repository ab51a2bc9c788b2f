/*
 * Searches nurse circles by keyword and lets the user join or leave circles from the results.
 * setSearchArgs stores the keyword so initData can start a search; searchCircles starts a new one
 * later. getRequestTag builds the search URL, onRequestResult sends it without a body, and
 * searchCallback fills the adapter or shows the no-data view. A follow toggle in a row goes
 * through pageListener to searchLoader.joinCircle, and removeCallback flips that row on success.
 */
package com.melleno.android.fragment.nursecircle;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.NurseCircleRecyclerAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.MessageListResponse;
import com.melleno.android.data.CourseRequests;
import com.melleno.android.listener.TaskListener;
import com.melleno.android.net.callback.MessageListCallback;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.Map;

import okhttp3.Call;

public class SearchNurseCircleFragment extends BaseListFragment {
    private String keyword;
    private boolean autoSearch = false;
    private CourseRequests searchLoader;
    private NurseCircleRecyclerAdapter searchAdapter;

    @Override
    public String getRequestTag() {
        // The keyword URL serves as both request tag and request address in onRequestResult.
        Map<String, String> params = getApiService().keyMap(keyword);
        return buildUrl(ApiUrls.nurseCirclesUrl, params);
    }

    @Override
    public void onRequestResult(boolean cache, String tag) {
        // The tag is passed twice and the body is null, so whatever string arrives as tag is the
        // address requested.
        request(3, cache, tag, tag, null, searchCallback);
    }

    MessageListCallback searchCallback = new MessageListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((MessageListResponse) response);
        }

        public void handleResponse(MessageListResponse res) {
            ResponseChecker.handle(activity, res);
            if (ResponseChecker.isSuccess(res)) {
                // The page key is stored for load-more. isLoadingMore decides how updateData
                // merges the messages, and an empty page shows the no-data view and clears the
                // list. finishLoading runs on success, on a failed response and on error.
                setPageKey(res.pageKey);
                if (ListUtil.isNotEmpty(res.messages)) {
                    setNoDataVisible(false);
                    searchAdapter.updateData(res.messages, isLoadingMore());
                } else {
                    setNoDataVisible(true);
                    searchAdapter.setData(null);
                }
            }
            finishLoading();
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
        }
    };

    /**
     * Row position of the last follow toggle, kept for removeCallback to flip when the reply
     * arrives.
     */
    private int pageIndex;
    TaskListener pageListener = new TaskListener() {
        @Override
        public void onFollowChanged(String id, int position, boolean follow) {
            // A logged-out user is sent to login with request code 26, and no join request is
            // made.
            if (ToastUtils.isNotLoggedIn(activity)) {
                ActivityNavigator.openLoginForResult(activity, 26);
                return;
            }
            pageIndex = position;
            searchLoader.joinCircle(follow, id, removeCallback);
        }
    };

    BaseResponseCallback removeCallback = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        public void handleResponse(BaseResponse res) {
            ResponseChecker.handle(activity, res);
            if (ResponseChecker.isSuccess(res)) {
                // The row is toggled only after the server confirms, so a failed request leaves it
                // as it was.
                searchAdapter.toggleItem(pageIndex);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
        }
    };

    @Override
    public void refreshData() {
    }

    @Override
    public void initViews() {
        super.initViews();
        searchLoader = new CourseRequests(getHttpManager());

        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.applySearchStyle(activity, getNoDataView());
        toolbarLayout.removeToolbar();
        // Pull-to-refresh is turned off and the toolbar removed; searches start only from
        // searchCircles or initData.
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        if (autoSearch) {
            searchCircles(keyword);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchLoader != null) {
            searchLoader.flushPendingUrls();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        searchAdapter = new NurseCircleRecyclerAdapter(activity, pageListener, 1);
        return searchAdapter;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void loadData(boolean loadMore) {
        // The stored page key is passed as the tag, so it is used directly as the address for the
        // next page.
        onRequestResult(false, getPageKey());
    }

    public void searchCircles(String key) {
        keyword = key;
        // Load-more state is ended before the first page of the new keyword is requested through
        // getRequestTag.
        finishLoadMore();
        reloadList();
    }

    public void setSearchArgs(String keyword, boolean autoSearch) {
        this.autoSearch = autoSearch;
        this.keyword = keyword;
    }

    private void reloadList() {
        onRequestResult(false, getRequestTag());
    }
}
