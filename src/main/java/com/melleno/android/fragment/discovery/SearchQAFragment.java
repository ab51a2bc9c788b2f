/*
 * Runs a keyword search for question-and-answer notes and shows the results in a paged list with a
 * no-data view. search stores the keyword and calls the private loadData, which hands the keyword,
 * the page key and the shared callback to NoteRequests.loadInterlocutionList. The callback's
 * handleResult stores the next page key, appends or replaces adapter data, and switches load-more
 * on or off. initViews must run before any request can go out, because it creates the requester;
 * initData searches only when a keyword was set earlier through setKeyword.
 */
package com.melleno.android.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.common.util.ListUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.QAListAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.ListResponse;
import com.melleno.android.bean.NoteItem;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.net.callback.NoteListCallback;
import com.melleno.android.utils.NoDataViewUtils;
import com.melleno.android.utils.ResponseChecker;

import java.util.List;

import okhttp3.Call;

/**
 * 搜索--护理问答
 */
public class SearchQAFragment extends BaseListFragment
{
    private QAListAdapter adapter;
    private String keyword;
    private NoteRequests requester;
    /**
     * One callback answers both first-page and load-more requests; isLoadingMore() tells
     * handleResult which case it is handling.
     */
    NoteListCallback callback = new NoteListCallback()
    {

        @Override
        public void onResponse(Object response)
        {
            handleResult((ListResponse<NoteItem>) response);
        }

        @Override
        public void onError(Call call, Exception e)
        {
            // On failure load-more is switched off, so the list stops asking for the page that
            // just failed.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter()
        {
            super.onAfter();
        }

        public void handleResult(ListResponse<NoteItem> result)
        {
            // handleError runs before the success check so a failed response can still report its
            // error, while the list is changed only when isSuccess holds.
            ResponseChecker.handleError(activity, result);
            // check result validation
            boolean canLoadMore = false;
            if (ResponseChecker.isSuccess(result))
            {
                setPageKey(result.nextUrl);
                if (ListUtil.isNotEmpty(result.items))
                {
                    setNoDataVisible(false);
                    adapter.updateData(result.items, isLoadingMore());
                } else
                {
                    // An empty page clears the list and shows the no-data view when it answers a
                    // new search or when the list is still empty; an empty page during load-more
                    // keeps the items already shown.
                    if (adapter.getItemCount() == 0 || !isLoadingMore())
                    {
                        setNoDataVisible(true);
                        adapter.setData((List<NoteItem>) null);
                    }
                }

                // Decides whether load-more stays enabled, from the new page key and the items just
                // received.
                canLoadMore = adapter.isValidData(getPageKey(), result.items);
            }
            // finishLoading runs whether or not the response succeeded, and canLoadMore stays
            // false for an unsuccessful response.
            finishLoading();
            adapter.setLoadMoreEnabled(canLoadMore);
        }
    };

    public void search(String keyword)
    {
        this.keyword = keyword;
        finishLoadMore();
        // A null page key asks for the first page, and fromCache false sends the request to the
        // network.
        loadData(false, null);
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        showNoDataText(getResources().getString(R.string.search_no_data));
        NoDataViewUtils.showSearchEmpty(activity, getNoDataView());
        toolbarLayout.removeToolbar();
        setRefreshEnabled(false);
        requester = new NoteRequests(getHttpManager());
    }

    @Override
    public void initData()
    {
        if (!TextUtils.isEmpty(keyword))
        {
            search(keyword);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (requester != null)
        {
            requester.flushPendingUrls();
        }
    }

    @Override
    public String getRequestUrl()
    {
        return null;
    }

    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        adapter = new QAListAdapter(activity);
        return adapter;
    }

    @Override
    public String getRequestTag()
    {
        return null;
    }

    @Override
    public void onRequestResult(boolean cache, String url)
    {

    }

    @Override
    public void loadData(boolean loadMore)
    {
        // First-page and load-more requests both use the stored page key here, and the loadMore
        // flag is not read.
        loadData(false, getPageKey());
    }

    /**
     * Does nothing until initViews has created the requester; requestLocalCache is set to the
     * cache flag before the call, as the base class's request does.
     */
    private void loadData(boolean fromCache, String nextUrl)
    {
        if (requester != null)
        {
            this.requestLocalCache = fromCache;
            requester.loadInterlocutionList(fromCache, null, nextUrl, null, keyword, callback);
        }
    }

    @Override
    public void refreshData()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request code 15 is handed to QAListAdapter.applyCommentResult
        // along with this fragment's adapter.
        if (resultCode == Activity.RESULT_OK && requestCode == 15)
        {
            QAListAdapter.applyCommentResult(data, adapter);
        }
    }
}
