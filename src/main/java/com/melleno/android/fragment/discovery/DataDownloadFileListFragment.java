/*
 * Lists the files already downloaded into one folder and lets the user open or delete them.
 * `initData` runs `loadRunnable` on the thread pool. It reads the folder's records from `FileDao`,
 * keeps only files that exist, sorts them, fills in descriptions, and posts the list to `handler`,
 * which fills the adapter. A long press records the row and file id, and confirming the dialog
 * runs `deleteRunnable` off the main thread. When it finishes, `handler` removes that row, and the
 * adapter observer broadcasts folder refreshes. `setFolderId` and `setFolderTitle` must be called
 * before the views and data are initialised.
 */
package com.melleno.android.fragment.discovery;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ThreadPoolUtil;
import com.melleno.android.adapter.DataDownloadAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.data.StudyDataPaths;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.download.DownloadBroadcasts;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.download.FileOpener;
import com.melleno.android.log.Logger;
import com.melleno.android.offline.db.FileDao;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.x5webview.X5WebView;

import java.util.List;

/**
 * 资料下载文件列表。
 * 点击跳转到打开文件显示。
 * 长按删除文件。
 */
public class DataDownloadFileListFragment extends BaseListFragment {

    /**
     * Message codes that tell `handler` whether it is receiving the loaded file list or the signal
     * that a deletion finished.
     */
    private static final int MSG_LOAD_FILES = 11;
    private static final int MSG_DELETE_DONE = 12;

    private X5WebView webView;
    private DataDownloadAdapter adapter;
    private CommonTipDialog deleteDialog;

    /**
     * `fileId` is written by the long-press listener and read later on a worker thread by
     * `deleteRunnable`.
     */
    private String folderId, fileId;
    private String title;
    /**
     * Row index from the most recent long press; the `MSG_DELETE_DONE` branch removes the row at
     * this index.
     */
    private int selectedPosition;

    /**
     * Used by `loadRunnable` to query the folder's files, by the "download more" button, and by
     * the refresh broadcasts, so it must be set before `initData` runs.
     */
    public void setFolderId(String id) {
        this.folderId = id;
    }

    public void setFolderTitle(String title) {
        this.title = title;
    }

    @Override
    public void initViews() {
        DataDownloadFileListFragment.this.activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // `title` comes from `setFolderTitle`, so that call must happen before this fragment's
        // views are built.
        setTitle(title, true);
        setRightText("下载更多", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openDataDownloadDetail(activity, folderId);
            }
        });
        // `toolbarLayout` is only touched after `super.initViews()`.
        super.initViews();
        toolbarLayout.resetBackground();
        // Pull-to-refresh is off because the list comes only from the local database and
        // `refreshData` does nothing.
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        // The loading indicator shown here is hidden in `handler` when `MSG_LOAD_FILES` arrives.
        getLoadingHelper().showLoading();
        ThreadPoolUtil.execute(loadRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null) {
            deleteDialog.release();
            deleteDialog = null;
        }
        // Clearing queued messages and nulling `handler` means a worker that finishes after
        // destruction finds a null handler and drops its result.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Creates the web view lazily on the first successful open and keeps it hidden inside
     * `toolbarLayout`. Later taps reuse the same instance, and `onDestroy` destroys it.
     */
    private X5WebView getWebView() {
        if (webView == null) {
            webView = new X5WebView(activity);
            webView.setVisibility(View.GONE);
            toolbarLayout.addView(webView);
        }
        return webView;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DataDownloadAdapter(activity, 5);
        adapter.setOnItemClickListener(new DataDownloadAdapter.DataDownloadClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FileItemBean itemBean = adapter.getItem(position);
                // `getItem` may return null, for example for a position with no backing item, so
                // taps on such rows are ignored.
                if (itemBean != null) {
                    boolean opened = FileOpener.openLocalFile(activity, itemBean.getLocalFilePath(),
                            itemBean.getFileType());
                    // The web view is loaded only when `openLocalFile` reports that it handled the
                    // file.
                    if (opened) {
                        FileOpener.showInWebView(getWebView(), itemBean.getLocalFilePath());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Stores both the position and the file id before the dialog opens, because the
                // deletion runs later on another thread and reports back only through
                // `MSG_DELETE_DONE`.
                selectedPosition = position;
                FileItemBean itemBean = adapter.getItem(position);
                if (itemBean != null) {
                    fileId = itemBean.getFileId();
                    showDeleteDialog();
                }
            }

            @Override
            public void onRightClick(View view, int position) {

            }

            @Override
            public void onProgressClick(View view, int position) {

            }
        });
        // Keeps the no-data view in step with the adapter after a full data change or a removal.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                Logger.logInfo("onItemRangeRemoved");
                // 通知该文件夹的详情刷新
                DownloadBroadcasts.sendFolderDetailsRefresh(activity, folderId);

                // 文件夹已无文件时通知资料下载列表刷新
                if (adapter.getItemCount() == 0) {
                    DownloadBroadcasts.sendFolderListTimeRefresh(activity);
                }
                updateEmptyState();
            }
        });
        return adapter;
    }

    private void updateEmptyState() {
        setNoDataVisible(adapter.getItemCount() == 0);
    }

    /**
     * The dialog is built once and reused for every long press; it is released in `onDestroy`. The
     * left button deletes and the right button cancels.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonTipDialog(activity, "该文件已下载,是否删除本地文件") {

                @Override
                public void onLeftClick() {
                    deleteDialog.hide();
                    // Deleting touches both the file system and the database, so it runs on the
                    // thread pool rather than the main thread.
                    ThreadPoolUtil.execute(deleteRunnable);
                }

                @Override
                public void onRightClick() {
                    deleteDialog.hide();
                }
            };
            deleteDialog.setLeftText("删除");
            deleteDialog.setRightText("取消");
        }
        deleteDialog.show();
    }

    /**
     * These network hooks return nothing or do nothing, because this list is built only from local
     * data.
     */
    @Override
    public String getRequestTag() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void loadData(boolean loadMore) {

    }

    @Override
    public void onRequestResult(boolean cache, String url) {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Deletes the file on disk first and then its database record. It reads `folderId` and
     * `fileId` at run time, so it uses the values from the latest long press.
     */
    Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            // 删除文件
            StudyDataPaths.getInstance().deleteFileInDir(folderId, fileId);

            // 删除文件记录
            FileDao.deleteFile(fileId);

            // Reads the field once into a local, so an `onDestroy` that nulls `handler` between
            // the check and the send cannot cause a NullPointerException.
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.sendEmptyMessage(MSG_DELETE_DONE);
            }
        }
    };

    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // 过滤文件和排序
            List<FileItemBean> fileEntries = FileItemUtils
                    .filterExistingFiles(FileDao.getDownloadedFilesInFolder(folderId));
            // Sorts the filtered list; the `true` flag is passed straight to `sortByWeight`.
            fileEntries = FileItemUtils.sortByWeight(fileEntries, true);
            fileEntries = FileItemUtils.fillFileDescriptions(fileEntries);

            // `Message.obtain()` takes a message from the platform pool instead of allocating a
            // new one.
            Message message = Message.obtain();
            message.what = MSG_LOAD_FILES;
            message.obj = fileEntries;
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.sendMessage(message);
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. All adapter changes from background work are funnelled through
     * here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_FILES:
                    getLoadingHelper().hideLoading();
                    // Unchecked cast; `loadRunnable` is the only code shown that sends
                    // `MSG_LOAD_FILES`, and it puts a `List<FileItemBean>` in `obj`.
                    List<FileItemBean> entries = (List<FileItemBean>) msg.obj;
                    adapter.setData(entries);
                    break;
                case MSG_DELETE_DONE:
                    getLoadingHelper().hideLoading();
                    // Removes the row saved by the long press; the adapter observer then sends the
                    // refresh broadcasts and updates the empty state.
                    adapter.removeItem(selectedPosition);
                    break;
                default:
                    break;
            }
        }
    };
}
