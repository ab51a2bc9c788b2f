/*
 * Shows the user's purchased ebooks as a paged list and drives their downloads. initData asks for
 * the cached first page, reloadList and refreshData fetch the signed list URL, and loadData
 * follows the page key saved from each response; bookListCallback fills the adapter with each
 * result. A tap on an item's buy control goes through a lazily built BookDownloadHandler, whose
 * file-info replies come back to bookBuyCallback. DownloadQueue progress and state events reach
 * the adapter through downloadListener. selectedBook is shared by these paths and by onResume,
 * which syncs that row's status from BookDao.
 */
package com.melleno.android.fragment.discovery;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.melleno.android.R;
import com.melleno.android.adapter.BookBuyAdapter;
import com.melleno.android.api.ApiUrls;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.BookItemBean;
import com.melleno.android.bean.BookListResponse;
import com.melleno.android.bean.FileInfo;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.download.DownloadQueue;
import com.melleno.android.account.BookDownloadHandler;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.FileInfoCallback;
import com.melleno.android.net.callback.BookListCallback;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.ToastUtils;

import okhttp3.Call;

public class BookBuyFragment extends BaseListFragment {
    private BookBuyAdapter adapter;
    /**
     * Last item tapped or sent to download; handleFileInfo writes the file URL and size into this
     * object and onResume compares its status with the stored copy, so it must be set before
     * either of them runs.
     */
    private BookItemBean selectedBook;

    @Override
    public String getRequestTag() {
        // Adds the signed common parameters to the purchased-books URL; reloadList uses this
        // string, while initData and the cache write use the bare URL.
        return buildUrl(getListUrl(), getApiService().signedCommonParams());
    }

    private String getListUrl() {
        return ApiUrls.ebookPurchasedUrl;
    }

    @Override
    public void onRequestResult(boolean cache, String url) {
        request(3, cache, url, url, null, bookListCallback);
    }

    @Override
    public void initViews() {
        super.initViews();
        removeHeader();
    }

    @Override
    public void initData() {
        // The first load asks with cache set to true and the unsigned URL, the same string
        // writeToCache stores the first page under.
        onRequestResult(true, getListUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued progress and state posts so no pending Runnable touches the adapter after
        // the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (downloadManager != null) {
            downloadManager.removeListener(downloadListener);
        }
        if (downloader != null) {
            downloader.flushPendingUrls();
        }
        // Released and nulled, so a later getDownloadHelper call would build a new handler rather
        // than return the released one.
        if(downloadHelper != null){
            downloadHelper.release();
            downloadHelper=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("info", "onResume: ");
        // On returning from the detail page, the row saved in BookDao may have changed; only a
        // status that differs from selectedBook's is pushed to the adapter, keyed by book id.
        if (selectedBook != null) {
            BookItemBean curBook = BookDao.findBook(selectedBook.getBookId());
            if (curBook != null && selectedBook.getDownStatus() != curBook.getDownStatus()) {
                adapter.updateDownloadStatus(selectedBook.getBookId(), curBook.getDownStatus());
            }
        }
        // The queue listener is attached here and detached in onPause, so progress events are only
        // handled while the fragment is resumed.
        getDownloadManager().addListener(downloadListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("info", "onPause: ");
        getDownloadManager().removeListener(downloadListener);
    }
    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new BookBuyAdapter(activity);
        adapter.setRecyclerView(recyclerView);
        adapter.setListener(new BookBuyAdapter.OnBookBuyClickListener() {
            @Override
            public void onBuyClick(int itemPosition, BookItemBean item) {
                startDownload(item);
            }

            @Override
            public void onItemClick(int itemPosition, BookItemBean item) {
                selectedBook = item;
                // Remembered so onResume can refresh this row's download status once the detail
                // screen closes.
                ActivityNavigator.openBookDetail(activity, item.getBookId(), item.getBookName());
            }
        });
        return adapter;
    }

    @Override
    public void refreshData() {
        reloadList();
    }

    @Override
    public void loadData(boolean loadMore) {
        onRequestResult(false, getPageKey());
    }

    public void reloadList() {
        onRequestResult(false, getRequestTag());
    }
    //************************************处理书籍下载*********************************//

    private Handler handler;
    private DownloadQueue downloadManager;
    private BaseRequest downloader;
    private BookDownloadHandler downloadHelper;

    /**
     * Bound to the main looper, so listener callbacks posted through it update views on the main
     * thread whatever thread the queue calls from.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private DownloadQueue getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = DownloadQueue.getInstance();
        }
        return downloadManager;
    }

    private BaseRequest getDownloader() {
        if (downloader == null) {
            downloader = new BaseRequest(getHttpManager());
        }
        return downloader;
    }

    private BookDownloadHandler getDownloadHelper(){
        if(downloadHelper==null){
            // The anonymous handler reuses this fragment's lazily built request object, queue and
            // file-info callback, and reports each status change straight to the adapter by book
            // id.
            downloadHelper=new BookDownloadHandler(activity) {
                @Override
                public BaseRequest getTaskManager() {
                    return getDownloader();
                }

                @Override
                public DownloadQueue getDownloadQueue() {
                    return getDownloadManager();
                }

                @Override
                public FileInfoCallback getBookInfoCallback() {
                    return bookBuyCallback;
                }

                @Override
                public void updateStatus(String bookId, int status) {
                    adapter.updateDownloadStatus(bookId,status);
                }
            };
        }
        return downloadHelper;
    }

    /**
     * Null items are ignored; otherwise the item becomes selectedBook before the helper sees it,
     * because bookBuyCallback later fills in that same object.
     */
    private void startDownload(BookItemBean item) {
        if (item == null) {
            return;
        }
        selectedBook = item;
        getDownloadHelper().handleClick(item);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }
    //******************************处理书籍下载回调***********************************//
    DownloadQueue.QueueListener downloadListener = new DownloadQueue.QueueListener() {
        @Override
        public void onProgress(final String bookId, final int progress, String content) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("info", "getProgress: " + progress);
                    adapter.updateProgressView(bookId, progress);
                }
            });
        }

        @Override
        public void onStateChanged(final String bookId, final int state) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("info", "changeStatus: " + state);
                    adapter.updateDownloadStatus(bookId, state);
                }
            });
        }

        @Override
        public void onError(final String bookId, String message) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("info", "loadError: " + bookId);
                    //更新状态为下载出错
                    adapter.updateDownloadStatus(bookId, 4);
                }
            });
        }
    };


    FileInfoCallback bookBuyCallback = new FileInfoCallback() {
        @Override
        public void onResponse(Object t) {
            FileInfo file = (FileInfo) t;
            handleFileInfo(file);
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        //处理文件信息
        public void handleFileInfo(FileInfo file) {
            ResponseChecker.handleResponse(activity, file);
            // handleResponse runs first for every reply; only a successful one whose path passes
            // isValidUrl is saved and downloaded, and any other path shows the download-error
            // toast.
            if (ResponseChecker.isSuccess(file)) {
                //下载文件
                if (ToastUtils.isValidUrl(file.path)) {
                    selectedBook.setFileUrl(file.path);
                    selectedBook.setFileSize(file.size);
                    //保存下载信息
                    BookDao.saveOrUpdateBook(selectedBook);
                    // The URL and size are saved to BookDao before startDownload runs again with
                    // the same item, so the helper now receives it with its file data set.
                    startDownload(selectedBook);
                } else {
                    ToastUtils.showToastResource(activity, R.string.down_error_url);
                }
            }
        }
    };

    BookListCallback bookListCallback = new BookListCallback() {
        @Override
        public void onResponse(Object t) {
            BookListResponse response = (BookListResponse) t;
            handleBookList(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A failed request ends the load-more state and disables further paging; the refresh
            // indicator is cleared in onAfter.
            finishLoadMore();
            adapter.setLoadMoreEnabled(false);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            setRefreshing(false);
        }

        @Override
        public void writeToCache(String json) {
            super.writeToCache(json);
            // Only a first-page response is written under the bare list URL; load-more pages are
            // skipped, so this entry only receives page one.
            if (!isLoadingMore()) {
                getHttpManager().saveCache(getListUrl(), json);
            }
        }

        public void handleBookList(BookListResponse response) {
            ResponseChecker.handleResponse(activity, response);
            // Stays false unless the response succeeds, so a failed reply also turns load-more
            // off.
            boolean loadMoreCheck = false;
            if (ResponseChecker.isSuccess(response)) {
                setPageKey(response.nextUrl);
                // An empty page keeps the rows already shown, for example a load-more that returns
                // no items; the no-data view appears only when the adapter is also empty.
                if (com.common.util.ListUtil.isNotEmpty(response.items)) {
                    setNoDataVisible(false);
                    adapter.updateData(response.items, isLoadingMore());
                } else if (adapter.getItemCount() == 0) {
                    setNoDataVisible(true);
                    adapter.setData(null);
                }
                loadMoreCheck = adapter.isValidData(getPageKey(), response.items);
            }
            finishLoading();
            adapter.setLoadMoreEnabled(loadMoreCheck);
            // When requestLocalCache is set, the list just shown is followed by a network request
            // with the signed URL, whose answer comes back through this same callback.
            if (requestLocalCache) {
                onRequestResult(false, getRequestTag());
            }
        }
    };
}
