/*
 * Shows the data-download folder list, loaded cache-first and then from the network, with
 * load-more paging driven by the `nextUrl` page key. A toolbar badge shows the number of
 * unfinished downloads. It is recounted in `initData` and whenever the count-refresh broadcast
 * arrives. This fragment's own download listener sends that broadcast when a task completes while
 * the fragment is resumed. The listener is registered in `initViews` and the receiver in
 * `afterAttach`; both are removed in `onDestroy`.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.melleno.android.R;
import com.melleno.android.adapter.DataDownloadAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.bean.FileListResponse;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.download.DownloadBroadcasts;
import com.melleno.android.download.FileDownloadManager;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.FolderListCallback;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.view.MsgIconLayout;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.List;

import okhttp3.Call;

/**
 * 资料下载主界面。
 * 1.显示各个分组资料列表。
 * 2.显示下载任务数量。
 * 3.打开用户下载任务列表。
 */
public class DataDownloadListFragment extends BaseListFragment {

    private DataDownloadAdapter adapter;
    private MsgIconLayout msgIconLayout;
    /**
     * Set in `onResume` and cleared in `onPause`, so completed downloads trigger the badge
     * broadcast only while this screen is in the foreground.
     */
    private boolean resumed;

    @Override
    public String getRequestTag() {
        // The network request uses the folders URL plus signed common params. The bare URL from
        // `getFoldersUrl()` serves as the cache key.
        return buildUrl(getFoldersUrl(), getApiService().signedCommonParams());
    }

    private String getFoldersUrl() {
        return ApiUrls.foldersUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        // Every request, cached or not, first page or later, goes through `responseCallback`. The
        // same string is passed as both URL and tag.
        request(3, cache,
                url, url, null, responseCallback);
    }

    @Override
    public void initViews() {
        setTitle("资料下载", true);
        super.initViews();
        toolbarLayout.resetBackground();
        msgIconLayout = findView(R.id.toolbar_right_fl_msg);
        msgIconLayout.setVisibility(View.VISIBLE);
        msgIconLayout.setIcon(R.mipmap.ic_download_list_new);
        msgIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openUserDataDownloadList(activity);
            }
        });
        // Removed again in `onDestroy`; without the removal the download manager would keep
        // calling a destroyed fragment.
        FileDownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts with a cache read under the bare URL. `handleResponse`
                // then issues the network request while `requestLocalCache` is set.
                onRequestResult(true, getFoldersUrl());
            }
        });
        // `msgIconLayout` is assigned in `initViews`, so this call relies on `initViews` having
        // run first.
        updateMsgCount();
    }

    @Override
    protected void afterAttach() {
        super.afterAttach();
        // Listens for the count-refresh action; the matching unregister is in `onDestroy`.
        DownloadBroadcasts.registerDownloadListCountReceiver(activity, refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("============DataDownloadListFragment   onResume    ===========");
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("============DataDownloadListFragment   onPause    ===========");
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloadManager.getInstance().removeListener(downloadListener);
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DataDownloadAdapter(activity, 1);
        adapter.setOnItemClickListener(new DataDownloadAdapter.DataDownloadClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FileItemBean itemBean = adapter.getItem(position);
                if (itemBean != null) {
                    // Opens the detail screen for the tapped folder, using the folder id carried
                    // by the item.
                    ActivityNavigator.openDataDownloadDetail(activity, itemBean.getFolderId());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onRightClick(View view, int position) {

            }

            @Override
            public void onProgressClick(View view, int position) {

            }
        });
        return adapter;
    }

    /**
     * A refresh starts from the signed first-page URL. `loadData` instead requests the page key
     * saved from the previous response.
     */
    @Override
    public void refreshData() {
        onRequestResult(false, getRequestTag());
    }

    @Override
    public void loadData(boolean loadMore) {
        onRequestResult(false, getPageKey());
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the count-refresh action updates the badge; any other action delivered here is
            // ignored.
            if ("broadcast_data_download_list_count_refresh".equals(intent.getAction())) {
                // 刷新右上角的下载数量
                updateMsgCount();
            }
        }
    };

    FolderListCallback responseCallback = new FolderListCallback() {
        @Override
        public void onResponse(FileListResponse response) {
            handleResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // On failure, the load-more footer is closed and paging is turned off until a later
            // response enables it again.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String resultBody) {
            super.writeToCache(resultBody);
            // Only first-page bodies are cached, under the bare folders URL that pull-to-refresh
            // reads. Pages reached by load-more are never stored.
            if (!isLoadingMore()) {
                getHttpManager().putCache(getFoldersUrl(), resultBody);
            }
        }

        // Handles both first pages and later pages. For example, if a load-more page comes back
        // empty while rows are shown, the existing rows stay. If a first page comes back empty,
        // the list is cleared and the no-data view is shown. A non-empty page replaces the rows,
        // or is appended when `isLoadingMore()` is true.
        public void handleResponse(FileListResponse response) {
            ResponseChecker.checkResponse(activity, response);
            boolean loadMore = false;
            if (ResponseChecker.isValid(response)) {
                // Must be set before isLoadingMore and isValidData are read below, since both depend
                // on the new page key.
                setPageKey(response.nextUrl);
                loadMore = adapter.isValidData(getPageKey(), response.items);
                if (ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0 || !isLoadingMore()) {
                    setNoDataVisible(true);
                    adapter.setData((List<FileItemBean>) null);
                }
            }
            // Loading is finished before paging is switched on or off; `loadMore` stays false when
            // the response is invalid.
            finishLoading();
            adapter.setLoadMoreEnabled(loadMore);
            // After a cache pass, this issues the network request for fresh data.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };

    FileDownloadManager.TaskListener downloadListener = new FileDownloadManager.TaskListener() {
        @Override
        public void onStarted(BaseDownloadTask task) {
            Logger.logInfo("=============DataDownloadListFragment pending =================");
        }

        @Override
        public void onProgress(BaseDownloadTask task) {
            Logger.logInfo("=============DataDownloadListFragment progress =================");
        }

        @Override
        public void onPaused(BaseDownloadTask task) {
            Logger.logInfo("=============DataDownloadListFragment paused =================");
        }

        @Override
        public void onFinished(BaseDownloadTask task) {
            Logger.logInfo("=============DataDownloadListFragment blockComplete =================");
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            Logger.logInfo("=============DataDownloadListFragment completed =================");
            // The broadcast goes to `refreshReceiver`, which recounts unfinished files for the
            // badge.
            if (resumed) {
                DownloadBroadcasts.sendDownloadListCountRefresh(activity);
            }
        }

        @Override
        public void onError(BaseDownloadTask task) {
            Logger.logInfo("=============DataDownloadListFragment error =================");
        }
    };

    /**
     * Counts unfinished downloads on the calling thread and writes the number straight into the
     * toolbar badge.
     */
    private void updateMsgCount() {
        int count = FileItemUtils.countUnfinishedFiles();
        msgIconLayout.setMsgCount(count);
    }
}
