/*
 * Shows unfinished downloads and mirrors FileDownloadManager task events into the list and into an
 * optional DownloadStateListener. loadTask reads unfinished files from storage, formats their
 * progress text and posts them to the injected Handler, and handleMessage fills the adapter. A tap
 * pauses or starts a file according to its status. A long press sets the paused flag, pauses the
 * task and runs pauseTask, which deletes the partial file and record. Completed tasks drop out of
 * the list, and errors either turn into a pause when offline or trigger a file-info reload and
 * restart. The task listener is added in initViews and removed in onDestroy.
 */
package com.melleno.android.fragment.discovery;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ThreadPoolUtil;
import com.melleno.android.R;
import com.melleno.android.adapter.DataDownAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.bean.FolderShareResponse;
import com.melleno.android.data.NoteRequests;
import com.melleno.android.data.StudyDataPaths;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.download.DownloadBroadcasts;
import com.melleno.android.download.FileDownloadManager;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.log.Logger;
import com.melleno.android.net.callback.FolderShareCallback;
import com.melleno.android.offline.db.FileDao;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.TextFormatUtil;
import com.melleno.android.utils.ToastUtils;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.List;

import okhttp3.Call;

/**
 * 下载中、已暂停
 */
public class UserDataDownloadIngFragment extends BaseListFragment {

    private DataDownAdapter adapter;
    /**
     * Written by tap and long press; pauseTask and onPaused read them later, so they always
     * reflect the latest selection.
     */
    private String selectedFileId, selectedFolderId;
    private int selectedPosition;
    /**
     * completed is set by onCompleted and cleared by removeSelectedItem, and it picks which
     * broadcast the removal observer sends. paused is set by the delete dialog and consumed by the
     * next onPaused.
     */
    private boolean completed, paused;
    private CommonTipDialog confirmDialog;
    /**
     * Created lazily by getInfoRequester; onDestroy flushes its pending URLs and drops it.
     */
    private NoteRequests infoRequester;
    /**
     * onDownloading fires on every start and progress event, so it is called many times per
     * download. onEmpty fires whenever the list has no rows, and onAllFinished fires only when no
     * row still has status 1 or 3.
     */
    public interface DownloadStateListener {
        void onEmpty();

        void onDownloading();

        void onAllFinished();
    }

    private DownloadStateListener stateListener;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private Handler handler;

    @Override
    public void initViews() {
        super.initViews();
        removeHeader();
        setRefreshEnabled(false);
        FileDownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPoolUtil.execute(loadTask);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.release();
            confirmDialog = null;
        }
        if (infoRequester != null) {
            infoRequester.flushPendingUrls();
            infoRequester = null;
        }
        FileDownloadManager.getInstance().removeListener(downloadListener);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DataDownAdapter(activity, 3);
        adapter.setDataDownClickListener(new DataDownAdapter.DataDownClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                FileItemBean item = adapter.getItem(position);
                if (item == null) return;
                selectedFileId = item.getFileId();
                selectedFolderId = item.getFolderId();
                // 状态 1、3 的任务暂停，其余开始下载
                if (item.getDownStatus() == 1
                        || item.getDownStatus() == 3) {
                    FileDownloadManager.getInstance().pauseTask(selectedFileId);
                } else {
                    String fileUrl = item.getFileUrl();
                    String localFilePath = item.getLocalFilePath();
                    // The file's stored URL and local path are handed over with its id; the
                    // listener methods later read each task's tag as that file id.
                    FileDownloadManager.getInstance().startDownload(fileUrl, localFilePath, selectedFileId);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                selectedPosition = position;
                FileItemBean item = adapter.getItem(position);
                if (item == null) return;
                selectedFileId = item.getFileId();
                selectedFolderId = item.getFolderId();
                showDeleteDialog();
            }

            @Override
            public void onRightClick(View view, int position) {

            }

            @Override
            public void onProgressClick(View view, int position) {

            }
        });
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // onEmpty can be reported both here and from notifyStateChanged for the same empty
                // list.
                if (adapter.getItemCount() == 0 && stateListener != null) {
                    stateListener.onEmpty();
                }
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                // The count refresh goes out on every removal. A row removed after completion
                // sends the folder-list refresh, while a row deleted through the dialog, where
                // completed was reset, refreshes the detail of the selected folder.
                DownloadBroadcasts.sendDownloadListCountRefresh(activity);
                if (completed) {
                    DownloadBroadcasts.sendFolderListTimeRefresh(activity);
                } else {
                    DownloadBroadcasts.sendFolderDetailsRefresh(activity, selectedFolderId);
                }
                updateEmptyState();
            }
        });
        return adapter;
    }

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
    public void onRequestResult(boolean cache, String requestUrl) {

    }

    @Override
    public void refreshData() {
        ThreadPoolUtil.execute(loadTask);
    }

    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            List<FileItemBean> list = FileItemUtils.getUnfinishedFiles();
            for (FileItemBean file : list) {
                // Each row's text is built from its downloaded and total sizes before the list is
                // handed over, so the adapter does no formatting.
                String desc = TextFormatUtil.formatSizeProgress(file.getDownSize(), file.getFileSize(), null);
                file.setDescString(desc);
            }
            Message message = Message.obtain();
            // MSG_DOWNLOADING_UPDATE tells the owning handler to route this message to handleMessage.
            message.what = UserDataDownloadListFragment.MSG_DOWNLOADING_UPDATE;
            message.obj = list;
            // This runs on a pool thread; the handler carries the list back, and handleMessage
            // applies it.
            handler.sendMessage(message);
        }
    };

    private void updateEmptyState() {
        setNoDataVisible(adapter.getItemCount() == 0);
    }

    /**
     * Returns false until createAdapter has run, as well as when the list is empty.
     */
    public boolean hasDownloads() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    public void handleMessage(Message msg) {
        setRefreshing(false);
        // msg.obj is cast unchecked and must hold a List of FileItemBean.
        List<FileItemBean> list = (List<FileItemBean>) msg.obj;
        adapter.setData(list);
    }

    public void removeSelectedItem() {
        // completed is reset first so the removal observer sends the folder-detail refresh rather
        // than the folder-list one.
        completed = false;
        adapter.removeItem(selectedPosition);
    }

    Runnable pauseTask = new Runnable() {
        @Override
        public void run() {
            // Deletes the partial file on disk and its record, then sends MSG_DOWNLOADING_REFRESH so
            // the handler removes the row.
            StudyDataPaths.getInstance().deleteFileInDir(selectedFolderId, selectedFileId);
            FileDao.deleteFile(selectedFileId);
            // Runs on a pool thread after the delete dialog; the ids used are whatever the
            // selection fields hold when it runs.
            handler.sendEmptyMessage(UserDataDownloadListFragment.MSG_DOWNLOADING_REFRESH);
        }
    };


    /**
     * Only the in-memory rows change: each gets status 4, and its text is rebuilt from the stored
     * record's sizes. No pause request is sent to the download manager here, and a row without a
     * stored record keeps its old text.
     */
    public void markAllPaused() {
        for (FileItemBean item : adapter.getData()) {
            if (item == null) continue;
            item.setDownStatus(4);
            FileItemBean savedItem = FileDao.findFile(item.getFileId());
            if (savedItem != null) {
                item.setDescString(TextFormatUtil.formatSizeProgress(savedItem.getDownSize(), savedItem.getFileSize(), null));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Every non-null row is set to status 1 and restarted, whatever its previous status was.
     */
    public void resumeAll() {
        for (FileItemBean item : adapter.getData()) {
            if (item == null) continue;
            item.setDownStatus(1);
            FileDownloadManager.getInstance().startDownload(item.getFileUrl(), item.getLocalFilePath(), item.getFileId());
        }
        adapter.notifyDataSetChanged();
    }


    private void showDeleteDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonTipDialog(activity, "确定删除该文件下载") {
                @Override
                public void onLeftClick() {
                    confirmDialog.hide();
                    Logger.logInfo("-------------- pause   ---------------------");
                    // 暂停下载任务，并从任务列表中删除文件
                    paused = true;
                    FileDownloadManager.getInstance().pauseTask(selectedFileId);
                    ThreadPoolUtil.execute(pauseTask);
                }

                @Override
                public void onRightClick() {
                    confirmDialog.hide();
                }
            };
            confirmDialog.setLeftText("删除");
            confirmDialog.setRightText("取消");
        }
        confirmDialog.show();
    }

    FileDownloadManager.TaskListener downloadListener = new FileDownloadManager.TaskListener() {
        @Override
        public void onStarted(com.liulishuo.filedownloader.BaseDownloadTask task) {
            Logger.logInfo("============= pending =================");
            if (stateListener != null) {
                stateListener.onDownloading();
            }
            updateProgress(task);
        }

        @Override
        public void onProgress(com.liulishuo.filedownloader.BaseDownloadTask task) {
            Logger.logInfo("============= progress =================");
            if (stateListener != null) {
                stateListener.onDownloading();
            }
            updateProgress(task);
        }

        @Override
        public void onPaused(com.liulishuo.filedownloader.BaseDownloadTask task) {
            Logger.logInfo("============= paused =================");
            // On a delete, the record of the selected file is removed; otherwise, the row's sizes
            // are refreshed from the task, keyed by its tag.
            if (paused) {
                FileDao.deleteFile(selectedFileId); // 点击删除按钮
            } else {
                String fileId = (String) task.getTag();
                adapter.updateStatus(fileId, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            }
            // Cleared after every pause event, so one delete request affects only the next
            // onPaused.
            paused = false;
            notifyStateChanged();
        }

        @Override
        public void onFinished(com.liulishuo.filedownloader.BaseDownloadTask task) {
            Logger.logInfo("============= blockComplete =================");

        }

        @Override
        public void onCompleted(com.liulishuo.filedownloader.BaseDownloadTask task) {
            Logger.logInfo("============= completed =================");
            // Set before the row is removed so the removal observer sends the folder-list refresh.
            completed = true;
            String fileId = (String) task.getTag();
            adapter.removeByFileId(fileId);
            notifyStateChanged();
        }


        @Override
        public void onError(com.liulishuo.filedownloader.BaseDownloadTask task) {
            Logger.logInfo("============= error =================");
            // Without network the error is shown as a pause; with it the partial file is
            // dropped and file info is fetched again before a new download.
            if (!ToastUtils.isNetworkAvailable(activity)) {
                paused = false;
                // paused is cleared so that this error is never mistaken for a delete; onPaused
                // then only refreshes the row's sizes.
                downloadListener.onPaused(task);
            } else {
                // 删除本地文件后重新获取文件信息再下载
                String fileId = (String) task.getTag();
                FileItemBean file = FileDao.findFile(fileId);
                if (file != null) {
                    StudyDataPaths.getInstance().deleteFileInDir(file.getFolderId(), fileId);
                    // The refetched info is handled by infoCallback, which updates the stored
                    // record and starts the download again; a fileId with no stored record is left
                    // alone.
                    requestFileInfo(fileId);
                }
            }
        }
    };

    private void updateProgress(com.liulishuo.filedownloader.BaseDownloadTask task) {
        String fileId = (String) task.getTag();
        adapter.updateProgress(fileId, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes(), task.getSpeed());
    }


    FolderShareCallback infoCallback = new FolderShareCallback() {
        @Override
        public void onError(Call call, Exception e) {
            // Any failed info request shows the no-network tip and leaves the download stopped.
            ToastUtils.showToastResource(activity, R.string.no_net_tip);
        }

        @Override
        public void onResponse(Object object) {
            FolderShareResponse response = (FolderShareResponse) object;
            handleFileInfo(response);
        }


        public void handleFileInfo(FolderShareResponse response) {
            // An invalid response or one without a folder ends here, so nothing is restarted.
            if (!ResponseChecker.isValidResponse(response) || response.folder == null) {
                return;
            }
            FileDao.update(response.folder);
            FileDownloadManager.getInstance().startDownload(response.folder.getFileUrl(), response.folder.getLocalFilePath(), response.folder.getFileId());
        }

        @Override
        public boolean isPrimary() {
            return false;
        }
    };

    private void requestFileInfo(String fileId) {
        getInfoRequester().loadFileDetail(fileId, infoCallback);
    }

    private NoteRequests getInfoRequester() {
        if (infoRequester == null) {
            infoRequester = new NoteRequests(getHttpManager());
        }
        return infoRequester;
    }

    private void notifyStateChanged() {
        // Example: statuses [4, 2] contain neither 1 nor 3, so onAllFinished fires; [4, 1] returns
        // silently at the loop. An empty list only ever reports onEmpty.
        if (adapter.getItemCount() == 0 && stateListener != null) {
            stateListener.onEmpty();
            return;
        }
        // 仍有状态为 1 或 3 的任务时不通知
        for (FileItemBean item : adapter.getData()) {
            if (item.getDownStatus() == 1
                    || item.getDownStatus() == 3) {
                return;
            }
        }
        if (stateListener != null) {
            stateListener.onAllFinished();
        }
    }

    public void setDownloadStateListener(DownloadStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
