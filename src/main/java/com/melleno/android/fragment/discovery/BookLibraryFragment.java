/*
 * Shows the paged book index list. The first load reads a cached copy stored under the bare index
 * URL, and its callback then chains a network request for the signed index URL. A first-page
 * response from the network is also written under the bare URL, so a later first load's cache read
 * finds it. Refresh requests the signed URL again, and load-more follows the nextUrl page key.
 */
package com.melleno.android.fragment.discovery;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.BookLibraryAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BookListResponse;
import com.melleno.android.net.callback.StrictBookListCallback;
import com.melleno.android.utils.ResponseChecker;

import okhttp3.Call;

/**
 * 书籍列表
 */
public class BookLibraryFragment extends BaseListFragment {
    private BookLibraryAdapter libraryAdapter;

    private String getIndexUrl() {
        return ApiUrls.ebookIndexUrl;
    }

    @Override
    public void initViews() {
        super.initViews();
        // This list is shown without the base header.
        removeHeader();
    }

    @Override
    public void initData() {
        // The first load reads the cache under the bare index URL, and the callback then chains the
        // full request.
        onRequestResult(true, getIndexUrl());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        libraryAdapter = new BookLibraryAdapter(activity);
        return libraryAdapter;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void refreshData() {
        // Refresh skips the cache and requests the signed index URL.
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void loadData(boolean loadMore) {
        onRequestResult(false, getPageKey());
    }

    @Override
    public String getRequestTag() {
        return buildUrl(getIndexUrl(), getApiService().signedCommonParams());
    }

    @Override
    public void onRequestResult(boolean cache, String pageKey) {
        // All index requests, whether cached, refreshed or load-more, report to libraryCallback.
        request(3, cache, pageKey, pageKey, null, libraryCallback);
    }

    StrictBookListCallback libraryCallback = new StrictBookListCallback<BookListResponse>() {
        // Strict handling is on only during a load-more.
        @Override
        public boolean isStrict() {
            return isLoadingMore();
        }

        @Override
        public void writeToCache(String response) {
            super.writeToCache(response);
            if (!isLoadingMore()) {
                getHttpHelper().putCache(getIndexUrl(), response);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // Errors end the load-more state and turn load-more off.
            finishLoadMore();
            libraryAdapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            // Stops the refresh spinner after every request, whether it succeeded or failed.
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void onResponse(BookListResponse response) {
            handleResult(response);
        }

        public void handleResult(BookListResponse result) {
            ResponseChecker.checkResponse(activity, result);

            boolean validData = false;
            if (ResponseChecker.isValid(result)) {
                // nextUrl becomes the page key that loadData() and isLoadingMore() use.
                setPageKey(result.nextUrl);
                if (ListUtil.isNotEmpty(result.items)) {
                    setNoDataVisible(false);
                    libraryAdapter.updateData(result.items, isLoadingMore());
                } else if (libraryAdapter.getItemCount() == 0) {
                    setNoDataVisible(true);
                    libraryAdapter.setData(null);
                }

                validData = libraryAdapter.isValidData(getPageKey(), result.items);
            }

            finishLoading();
            libraryAdapter.setLoadMoreEnabled(validData);
            // After the first, cache-read request finishes, a second network request for the
            // common-params URL follows automatically.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };
}
