/*
 * Lists downloaded folders, one row per folder, read from the local database on a pool thread.
 * loadFoldersTask keeps only records whose files still exist, reduces them per folder and posts
 * the list to the injected Handler; handleMessage then puts that list in the adapter. Reloads
 * start from the refresh listener or from the folder-list broadcast, which is registered in
 * afterAttach and unregistered in onDestroy. A long press records the folder and position and
 * shows the delete dialog; deleteFolderTask removes the files and records and posts an empty
 * message, and removeSelectedItem drops the row. setHandler must be called before either task
 * runs.
 */
package com.melleno.android.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.ListUtil;
import com.common.util.ThreadPoolUtil;
import com.melleno.android.adapter.DataDownAdapter;
import com.melleno.android.base.BaseListFragment;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.data.LocalBroadcastHelper;
import com.melleno.android.data.StudyDataPaths;
import com.melleno.android.dialog.CommonTipDialog;
import com.melleno.android.download.DownloadBroadcasts;
import com.melleno.android.download.FileItemUtils;
import com.melleno.android.offline.db.FileDao;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.view.SwipeRefreshColorLayout;

import java.util.List;

/**
 * 已下载
 */
public class UserDataDownloadFinishFragment extends BaseListFragment {

    private DataDownAdapter adapter;

    /**
     * Both are written on a long press and read later by deleteFolderTask, removeSelectedItem and
     * the removal observer, so they describe the most recent long press, not necessarily the one
     * whose deletion is running.
     */
    private String selectedFolderId;
    private int selectedPosition;
    private CommonTipDialog confirmDialog;

    /**
     * Receives messages from pool threads, so the adapter is only touched on whichever thread this
     * handler delivers on.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void initViews() {
        super.initViews();
        removeHeader();
        setRefreshEnabled(false);
    }

    @Override
    public void initData() {
        setOnRefreshListener(new SwipeRefreshColorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPoolUtil.execute(loadFoldersTask);
            }
        });
    }

    @Override
    protected void afterAttach() {
        super.afterAttach();
        DownloadBroadcasts.registerFolderListTimeReceiver(activity, folderChangeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.release();
            confirmDialog = null;
        }
        LocalBroadcastHelper.unregisterReceiver(activity, folderChangeReceiver);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new DataDownAdapter(activity, 4);
        adapter.setDataDownClickListener(new DataDownAdapter.DataDownClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FileItemBean item = adapter.getItem(position);
                if (item != null) {
                    // A tap opens the file list for that folder, passing its id and name.
                    ActivityNavigator.openDataDownloadFileList(activity, item.getFolderId(), item.getFolderName());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                selectedPosition = position;
                FileItemBean item = adapter.getItem(position);
                if (item != null) {
                    selectedFolderId = item.getFolderId();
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
        // onChanged keeps the empty view in step with full data changes; onItemRangeRemoved also
        // fires after a single row is removed.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                // Uses the folder id from the last long press, so the detail screen of the deleted
                // folder is told to refresh.
                DownloadBroadcasts.sendFolderDetailsRefresh(activity, selectedFolderId);
                updateEmptyState();
            }
        });
        return adapter;
    }

    private void updateEmptyState() {
        setNoDataVisible(adapter.getItemCount() == 0);
    }

    BroadcastReceiver folderChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared literally, so any other action delivered to this receiver is
            // ignored.
            if ("broadcast_data_download_folder_list_time_refresh".equals(intent.getAction())) {
                ThreadPoolUtil.execute(loadFoldersTask);
            }
        }
    };

    Runnable loadFoldersTask = new Runnable() {
        @Override
        public void run() {
            List<FileItemBean> files = FileDao.getDownloadedFiles();
            // Files missing on disk are dropped before the per-folder reduction, so a folder whose
            // files are all gone yields no row.
            files = FileItemUtils.latestPerFolder(FileItemUtils.filterExistingFiles(files));
            Message message = Message.obtain();
            // MSG_FINISHED_UPDATE tells the owning handler to route this message back to handleMessage.
            message.what = UserDataDownloadListFragment.MSG_FINISHED_UPDATE;
            message.obj = files;
            // This runs on a pool thread; posting to the handler moves the result off it.
            handler.sendMessage(message);
        }
    };

    public void handleMessage(Message msg) {
        setRefreshing(false);
        // msg.obj is cast unchecked, so only messages whose payload is a List of FileItemBean may
        // be routed here.
        List<FileItemBean> dataList = (List<FileItemBean>) msg.obj;
        adapter.setData(dataList);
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
    public void refreshData() {
    }

    @Override
    public void onRequestResult(boolean cache, String requestUrl) {
    }

    public void removeSelectedItem() {
        // Removes the row at the position recorded at the long press; the observer then sends the
        // folder-detail refresh and updates the empty view.
        adapter.removeItem(selectedPosition);
    }

    /**
     * 删除文件夹内的本地文件及数据库记录
     */
    Runnable deleteFolderTask = new Runnable() {
        @Override
        public void run() {
            // Records are read first because each file's id is needed to delete it from the folder
            // directory before the records go.
            List<FileItemBean> items = FileDao.getDownloadedFilesInFolder(selectedFolderId);
            if (ListUtil.isNotEmpty(items)) {
                for (FileItemBean item : items) {
                    StudyDataPaths.getInstance().deleteFileInDir(selectedFolderId, item.getFileId());
                }
            }
            // The folder's records are deleted even when the query returned no items.
            FileDao.deleteDownloadedFilesInFolder(selectedFolderId);
            // MSG_FINISHED_REFRESH signals that the folder was deleted so the row can be removed on
            // the handler thread.
            handler.sendEmptyMessage(UserDataDownloadListFragment.MSG_FINISHED_REFRESH);
        }
    };

    private void showDeleteDialog() {
        // The dialog is built once and reused; its handlers read the selection fields when
        // clicked, so a reused dialog deletes the currently selected folder.
        if (confirmDialog == null) {
            confirmDialog = new CommonTipDialog(activity, "确定删除该文件夹") {
                @Override
                public void onLeftClick() {
                    // The left button (delete) is wired through onLeftClick, and the right button
                    // only cancels.
                    confirmDialog.hide();
                    ThreadPoolUtil.execute(deleteFolderTask);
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
}
