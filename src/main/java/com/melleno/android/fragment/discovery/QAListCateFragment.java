/*
 * Shows a paged list of Q&A notes for one category, titled with cateName and filtered by cateId.
 * Both setters must run before initViews and before the first load. A pull-to-refresh first loads
 * the cached first page, and the response handler then chains one network load. First-page
 * responses are written to a per-category cache key. Pages after the first come from the stored
 * page key, and a result with request code 15 is passed to the adapter to apply a comment change.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.QAListAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.net.callback.NoteListCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;

import okhttp3.Call;

public class QAListCateFragment extends BaseListFragment {

    private QAListAdapter adapter;
    private NoteRequests listHelper;
    /**
     * Used both as a request parameter and in the cache key.
     */
    private String cateId;
    private String cateName;

    public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	@Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public void initViews() {
        super.initViews();
        // cateName is read only here, so setting it later leaves the title unchanged.
        setTitle(cateName, true);
        listHelper = new NoteRequests(getHttpManager());
        // Pending requests of the list helper are cancelled before this list starts loading.
        listHelper.flushPendingUrls();
    }

    @Override
    public void initData() {
        // initData sends no request itself; it only installs the pull-to-refresh listener.
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh fetches with fromCache=true; the response handler then issues a
                // second, non-refresh load.
                loadList(true, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listHelper != null) {
            listHelper.flushPendingUrls();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new QAListAdapter(activity);
        return adapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // Loading more always goes over the network, using the stored page key.
        loadList(false, getPageKey());
    }

    @Override
    public void refreshData() {
        // A plain refresh skips the cache and reloads the first page from the network.
        loadList(false, null);
    }

    private String getCacheKey() {
        // The key is the list URL, the path separator and cateId. For cateId "7" that is the list
        // URL followed by "/7".
        return ApiUrls.interlocutionListUrl  + File.separator + cateId;
    }

    private void loadList(boolean fromCache, String nextPageUrl) {
        if (listHelper != null) {
            // Storing fromCache here lets handleResponse know whether to chain a network load.
            requestLocalCache = fromCache;
            listHelper.loadInterlocutionList(fromCache, getCacheKey(), nextPageUrl, cateId, null, listCallback);
        }
    }

    NoteListCallback listCallback = new NoteListCallback() {

        @Override
        public void writeToCache(String response) {
            super.writeToCache(response);
            // Only first-page responses are cached, so the cache always holds a first page.
            if (!isLoadingMore()) {
                getHttpManager().putCache(getCacheKey(), response);
            }
        }

        @SuppressWarnings("unchecked")
		@Override
        public void onResponse(Object response) {
            handleResponse((ListResponse<NoteItem>) response);
        }

        public void handleResponse(ListResponse<NoteItem> response) {
            ResponseChecker.showError(activity, response);
            boolean canLoadMore = false;
            if (ResponseChecker.isSuccess(response)) {
                setPageKey(response.nextUrl);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                canLoadMore = adapter.isValidData(getPageKey(), response.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(canLoadMore);
            // 刷新处理
            if (requestLocalCache) {
                loadList(false, null);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // After an error, load-more stays disabled until a later successful response.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 15 passes the returned intent to the adapter to apply the comment
                // result; other codes are ignored.
                case 15:
                    QAListAdapter.applyCommentResult(data, adapter);
                    break;
            }
        }
    }

    @Override
    public String getRequestUrl() {
        // Returns null, and onRequestResult does nothing; loads go through listHelper instead.
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
    }

}
