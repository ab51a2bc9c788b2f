package com.melleno.android.fragment.mine;

import android.support.v7.widget.RecyclerView;

import com.common.util.ListUtil;
import com.melleno.android.adapter.TalkReplyAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ExamPaperListResponse;
import com.melleno.android.net.callback.ExamPaperListCallback;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.io.File;

import okhttp3.Call;

/**
 * 我的主题帖回复
 */
public class UserTalkReplyFragment extends BaseListFragment {
    /**
     * Called after the base class has set up its views, so the toolbar is configured last.
     */
    @Override
    public void initViews() {
        super.initViews();
        toolbarLayout.removeToolbar();
    }

    private TalkReplyAdapter replyAdapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        replyAdapter = new TalkReplyAdapter(activity);
        return replyAdapter;
    }

    @Override
    public void loadData(boolean loadMore) {
        // The first page is requested with the string from getPageKey() as both URL and tag, and
        // from the network (cache false).
        onRequestResult(false, getPageKey());
    }

    @Override
    public void refreshData() {
        // Load-more reuses the comments URL built in getRequestTag().
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void initData() {
        // Pull-to-refresh asks for the comments URL again, first from the cache (cache true).
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                onRequestResult(true, getRequestTag());
            }
        });
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    /**
     * The comments endpoint plus the API service params. The same string also names the cache
     * folder in writeToCache.
     */
    @Override
    public String getRequestTag() {
        return buildUrl(ApiUrls.commentsUrl, getApiService().plainParams());
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache,
                url, url, null, talkCallback);
    }

    ExamPaperListCallback talkCallback = new ExamPaperListCallback() {
        @Override
        public void onResponse(Object response) {
            handleResponse((ExamPaperListResponse) response);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // The refresh spinner stops after every finished request, whether it succeeded or failed.
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String responseBody) {
            // Only written while isLoadingMore() is false. The file is the request tag plus the user
            // id, so each user has a separate cache file under the same URL.
            if (!isLoadingMore()) {
                String fileName = getRequestTag() + File.separator + AppPreferences.getUserId(activity);
                getHttpManager().saveCache(fileName, responseBody);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // On failure the load-more spinner stops and load-more stays off until a later
            // successful response re-enables it.
            finishLoadMore();
            replyAdapter.setLoadMoreEnabled(false);
        }

        public void handleResponse(ExamPaperListResponse response) {
            // Runs on every response, before the success test.
            ResponseChecker.checkResponse(activity, response);
            boolean hasData = false;
            if (ResponseChecker.isSuccess(response)) {
                // Stored before line 115, where isValidData reads it back through getPageKey().
                setPageKey(response.pageKey);
                if (ListUtil.isNotEmpty(response.papers)) {
                    setNoDataVisible(false);
                    replyAdapter.updateData(response.papers, isLoadingMore());
                } else {
                    // An empty page shows the empty state and clears the list only when nothing is
                    // shown yet or isLoadingMore() is false. An empty later page keeps the rows
                    // already loaded.
                    if (replyAdapter.getItemCount() == 0 || !isLoadingMore()) {
                        setNoDataVisible(true);
                        replyAdapter.setData(null);
                    }
                }
                hasData = replyAdapter.isValidData(getPageKey(), response.papers);
            }
            finishLoading();

            // hasData stays false on an unsuccessful response, so load-more is disabled.
            replyAdapter.setLoadMoreEnabled(hasData);
            // When requestLocalCache is set, a follow-up request for the comments URL is sent after
            // handling.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };
}
