/*
 * Searches users by keyword and lists them with follow toggles. The keyword is stored by
 * setKeyword or setSearchArgs before initData, or passed to searchKeyword. getRequestTag turns it
 * into the request URL, which the base class's request sends with searchCallback. Each successful
 * reply stores a page key that loadData uses for the next page. Toggling a row stores its position
 * and sends a follow or unfollow request; a successful reply makes the adapter flip that row.
 */
package com.melleno.android.fragment.mine;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.ContactAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.CommentListResponse;
import com.melleno.android.data.ApiRequester;
import com.melleno.android.listener.ProgressListener;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.CommentListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import java.util.List;

import okhttp3.Call;

public class SearchAddFriendFragment extends BaseListFragment {

    private ContactAdapter searchAdapter;
    private ApiRequester searchRequester;
    private String keyword;
    /**
     * Holds only the position of the latest toggle. Each successful follow reply flips the row
     * this field holds when that reply arrives.
     */
    private int selectedPosition;
    /**
     * When true, initData searches even with an empty keyword.
     */
    private boolean autoSearch = false;

    @Override
    public void initViews() {
        super.initViews();
        searchRequester = new ApiRequester(getHttpManager());
        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity, getNoDataView());
        // The search screen shows its own search bar, so this list drops its toolbar.
        toolbarLayout.resetBackground();
        toolbarLayout.removeToolbar();
        // Refresh is off, so refreshData is never needed and stays empty.
        setRefreshEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued requests so late replies don't reach the destroyed list.
        if (searchRequester != null) {
            searchRequester.flushPendingUrls();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets itemListener, so follow toggles on its rows come back to this fragment.
        searchAdapter = new ContactAdapter(activity, itemListener);
        return searchAdapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // The loadMore flag is not read; the stored page key decides what is fetched.
        String url = getPageKey();
        // Pull-to-refresh is hidden; a further page is loaded from the next-page URL of the last
        // reply.
        onRequestResult(false, url);
    }

    @Override
    public void initData() {
        // With no keyword and autoSearch false, the list stays empty until searchKeyword is
        // called.
        if (autoSearch || !TextUtils.isEmpty(keyword)) {
            searchKeyword(keyword);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void searchKeyword(String keyword) {
        this.keyword = keyword;
        // Ends any load-more state first, so the reply to this new search is handled as a fresh
        // result and not an appended page.
        finishLoadMore();
        loadSearchResults(keyword);
    }

    public void setSearchArgs(String keyword, boolean auto) {
        autoSearch = auto;
        this.keyword = keyword;
    }

    private void loadSearchResults(String keyword) {
        // The URL is built from the keyword field that searchKeyword just set, not from this
        // parameter.
        String url = getRequestTag();
        onRequestResult(false, url);
    }

    CommentListCallback searchCallback = new CommentListCallback<CommentListResponse>() {
        @Override
        public void onResponse(CommentListResponse result) {
            handleResponse(result);
        }

        @Override
        public void onError(Call call, Exception e) {
            finishLoading();
        }

        public void handleResponse(CommentListResponse result) {
            ResponseChecker.showErrorIfNeeded(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                // The page key is stored before the rows are checked, so even an empty successful
                // page moves loadData on to the next key.
                setPageKey(result.pageKey);
                List datas = result.comments;
                if (ListUtil.isNotEmpty(datas)) {
                    setNoDataVisible(false);
                    // Passes whether this reply is a load-more so the adapter can append or
                    // replace.
                    searchAdapter.updateData(datas, isLoadingMore());
                } else {
                    // An empty reply clears the list and shows the empty view for a fresh search,
                    // or when nothing is listed yet. An empty extra page keeps the rows already
                    // shown.
                    if (searchAdapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        searchAdapter.setData(null);
                    }
                }
            }
            // Runs for failed replies too, so the loading state always ends.
            finishLoading();
        }
    };

    @Override
    public String getRequestTag() {
        // The query map carries the keyword and the fixed type "subscribe", so the tag changes
        // with each keyword.
        return buildUrl(ApiUrls.usersSearchUrl, getApiService().queryTypeMap(keyword, "subscribe"));
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String requestTag) {
        // The same string serves as both request tag and URL.
        request(3, cache, requestTag, requestTag, null, searchCallback);
    }

    @Override
    public void refreshData() {

    }

    BaseResponseCallback addFriendCallback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse result) {
            handleResponse(result);
        }

        @Override
        public void onError(Call call, Exception e) {

        }

        // Any server error is shown, and only a successful reply flips the row at
        // selectedPosition.
        public void handleResponse(BaseResponse result) {
            ResponseChecker.showErrorIfNeeded(activity, result);
            if (ResponseChecker.isSuccess(result)) {
                searchAdapter.toggleItem(selectedPosition);
            }
        }
    };

    ProgressListener itemListener = new ProgressListener() {

        @Override
        public void onUserToggled(String userId, int position, boolean add) {
            // A logged-out user is sent to login with request code 25, and no follow request is
            // made.
            if (ToastUtils.isLoggedOut(activity)) {
                ActivityNavigator.openLoginForResult(activity, 25);
                return;
            }
            selectedPosition = position;
            searchRequester.followOrUnfollow(add, userId, addFriendCallback);
        }
    };

}
