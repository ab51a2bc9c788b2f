/*
 * Starts and pauses downloads through the FileDownloader library, keeping each task in a map under
 * the string tag it was started with. One shared large-file listener receives every library
 * callback, writes the matching status code and byte counts through FileDao, then passes the event
 * to registered TaskListener objects. The codes are 1 for pending, 2 for completed, 3 for
 * progress, 4 for paused and 5 for error or warning. Completed tasks leave the map; paused or
 * failed ones stay, so they can still be looked up by tag.
 */
package com.melleno.android.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.melleno.android.bean.FileItemBean;
import com.melleno.android.log.Logger;
import com.melleno.android.offline.db.FileDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileDownloadManager {
    /**
     * Returned by getTaskId when the tag is not tracked, including after the task has completed.
     */
    public static final int NOT_FOUND = -1;

    private ArrayList<TaskListener> listeners = new ArrayList<>();

    /**
     * Keyed by the tag passed to startDownload; a new download with the same tag replaces the
     * earlier entry.
     */
    private Map<String, BaseDownloadTask> tasks = new HashMap<>();

    public interface TaskListener {
        void onProgress(BaseDownloadTask task);

        void onStarted(BaseDownloadTask task);

        void onPaused(BaseDownloadTask task);

        void onFinished(BaseDownloadTask task);

        void onCompleted(BaseDownloadTask task);

        void onError(BaseDownloadTask task);
    }

    private final static class SingletonHolder {
        private final static FileDownloadManager INSTANCE = new FileDownloadManager();
    }

    public static FileDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public BaseDownloadTask startDownload(String url, String path, String tag) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url);
        task.setPath(path);
        // The listener is attached and the task stored before start, so the first callback already
        // finds its tag in the map; progress callbacks come at most every 500 ms.
        task.setListener(downloadListener);
        task.setTag((Object) tag);
        tasks.put(tag, task);
        task.setCallbackProgressMinInterval(500);
        task.start();
        return task;
    }

    public void addListener(TaskListener listener) {
        // Repeat registrations are ignored, so each listener hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeListener(TaskListener listener) {
        return listeners.remove(listener);
    }

    public void release() {
        // Pauses every library download, then forgets all listeners and tracked tasks.
        pauseAll();
        listeners.clear();
        tasks.clear();
    }

    public void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public void pauseTask(String fid) {
        BaseDownloadTask task = tasks.get(fid);
        if (task != null) {
            String tag = (String) task.getTag();
            // The map key is the tag, so this confirms the stored task still carries it before
            // pausing by the library's numeric id.
            if (fid.equals(tag)) {
                int id = task.getId();
                FileDownloader.getImpl().pause(id);
            }
        }
    }

    public int getTaskId(String fid) {
        BaseDownloadTask task = tasks.get(fid);
        if (task != null) {
            String tag = (String) task.getTag();
            if (fid.equals(tag)) {
                return task.getId();
            }
        }
        return NOT_FOUND;
    }

    private void notifyFinished(BaseDownloadTask task) {
        // Iterates over a shallow copy so a listener can register or unregister during the
        // callback without a ConcurrentModificationException.
        ArrayList<TaskListener> clone = (ArrayList<TaskListener>) listeners.clone();
        for (TaskListener listener : clone) {
            listener.onFinished(task);
        }
    }

    private void update(BaseDownloadTask task, int type) {
        ArrayList<TaskListener> clone = (ArrayList<TaskListener>) listeners.clone();
        for (TaskListener listener : clone) {
            // Codes 1 to 4 map to one callback each; any other code, here 5 from error and warn,
            // goes to onError.
            switch (type) {
                case 1:
                    listener.onStarted(task);
                    break;
                case 2:
                    listener.onCompleted(task);
                    break;
                case 3:
                    listener.onProgress(task);
                    break;
                case 4:
                    listener.onPaused(task);
                    break;
                default:
                    listener.onError(task);
                    break;
            }
        }
    }

    private void updateDatabase(BaseDownloadTask task, int type) {
        String tag = (String) task.getTag();
        // Every code is first stored as the row's download status, keyed by tag.
        FileDao.updateDownStatus(tag, type);
        // Completion only stamps the update time; progress, pause and error also store bytes so
        // far, the total and a percent, while pending stores the status alone.
        switch (type) {
            case 2:
                Logger.logInfo("-------------updateDb: DOWN_OVER------------------");
                FileItemBean fileItem = new FileItemBean();
                fileItem.setFileId(tag);
                fileItem.setUpdatedAtDate(System.currentTimeMillis());
                //更新最后修改时间
                FileDao.update(fileItem);
                break;
            case 3:
            case 4:
            case 5:
                FileItemBean fileItem2 = new FileItemBean();
                fileItem2.setFileId(tag);
                fileItem2.setDownSize(task.getLargeFileSoFarBytes());
                fileItem2.setFileSize(task.getLargeFileTotalBytes());
                int progress = FileItemUtils.computePercent(task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
                fileItem2.setDownProgress(progress);
                FileDao.update(fileItem2);
                break;
        }

    }


    private FileDownloadLargeFileListener downloadListener = new FileDownloadLargeFileListener() {

        @Override
        protected void progress(BaseDownloadTask task, long soFar, long total) {
            updateDatabase(task, 3);

            update(task, 3);
        }

        @Override
        protected void pending(BaseDownloadTask task, long soFar, long total) {
            updateDatabase(task, 1);

            update(task, 1);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFar, long total) {
            updateDatabase(task, 4);

            update(task, 4);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) throws Throwable {
            super.blockComplete(task);
            // Notifies onFinished without touching the database; the status write and onCompleted
            // happen in completed.
            notifyFinished(task);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            String taskTag = (String) task.getTag();
            // Removed before the database and listeners hear of it, so getTaskId already returns
            // NOT_FOUND inside onCompleted.
            tasks.remove(taskTag);
            updateDatabase(task, 2);

            update(task, 2);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            updateDatabase(task, 5);

            update(task, 5);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Handled exactly like an error: code 5 in the database and onError for listeners.
            updateDatabase(task, 5);

            update(task, 5);
        }
    };
}
