/*
 * Decides what a tap on a book does based on its stored download state, then records the new
 * state. handleClick prefers the BookDao record over the tapped bean and fills a missing URL or
 * size from whichever of the two has one. It then drives the subclass's DownloadQueue, the
 * database and the UI through updateStatus. Subclasses supply the queue, the status callback, and
 * the request object and callback used when no valid URL is known.
 */
package com.melleno.android.account;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.bean.BookItemBean;
import com.melleno.android.data.BaseRequest;
import com.melleno.android.download.DownloadQueue;
import com.melleno.android.download.DownloadTask;
import com.zhy.http.okhttp.callback.Callback;
import com.melleno.android.offline.OfflineBookPaths;
import com.melleno.android.offline.db.BookDao;
import com.melleno.android.utils.ActivityNavigator;
import com.melleno.android.utils.ToastUtils;

public abstract class BookDownloadHandler {
    private android.content.Context context;

    public BookDownloadHandler(android.content.Context context) {
        this.context = context;
    }

    public void handleClick(BookItemBean tappedBook) {
        if (tappedBook == null) {
            return;
        }
        // The stored record decides the state; the tapped bean is only the fallback when the book
        // has never been stored.
        BookItemBean storedBook = BookDao
                .findBook(tappedBook.getBookId());
        if (storedBook == null) {
            storedBook = tappedBook;
        }

        // 0 未下载，2 已下载，4 已暂停，其余为下载中或等待下载
        int downState = storedBook.getDownStatus();
        if (downState == 0) {
            String downUrl = tappedBook.getFileUrl();
            if (TextUtils.isEmpty(downUrl)) {
                downUrl = storedBook.getFileUrl();
            }
            // Without a valid URL nothing is queued and the state is left unchanged; the download
            // info is requested through the subclass's BaseRequest and callback instead.
            if (ToastUtils.isValidUrl(downUrl)) {
                long fileSize = tappedBook.getFileSize();
                if (fileSize <= 0) {
                    fileSize = storedBook.getFileSize();
                }
                String downFile = OfflineBookPaths.getBookZipPath(tappedBook.getBookId());
                DownloadTask task = new DownloadTask(
                        context, tappedBook.getBookId(),
                        downUrl, downFile, fileSize);
                getDownloadQueue().submitTask(task);

                // New tasks start as 3 (waiting) and become 1 (downloading) when the queue reports
                // a free slot; the slot check runs after the task is submitted.
                int targetState = 3;
                boolean isFree = getDownloadQueue().hasFreeSlot();
                if (isFree) {
                    targetState = 1;
                }
                // The same state is written to the bean, the database and the UI so the three stay
                // in step.
                tappedBook.setDownStatus(targetState);
                BookDao.updateDownStatus(tappedBook.getBookId(),
                        targetState);
                updateStatus(tappedBook.getBookId(), targetState);
            } else {
                getTaskManager().loadEbookDownload(
                        tappedBook.getBookId(), getBookInfoCallback());
            }
        } else if (downState == 2) {
            ActivityNavigator.openBookReader(context,
                    tappedBook.getBookId());
        } else if (downState == 4) {
            int targetState = 3;
            boolean isFree = getDownloadQueue().hasFreeSlot();
            if (isFree) {
                targetState = 1;
            }

            // A paused book whose task the queue cannot resume gets a new task, using the same URL
            // and size fallbacks as a first download.
            if (!getDownloadQueue()
                    .canResume(tappedBook.getBookId())) {
                String downUrl = tappedBook.getFileUrl();
                if (TextUtils.isEmpty(downUrl)) {
                    downUrl = storedBook.getFileUrl();
                }
                long fileSize = tappedBook.getFileSize();
                if (fileSize <= 0) {
                    fileSize = storedBook.getFileSize();
                }
                String downFile = OfflineBookPaths.getBookZipPath(tappedBook.getBookId());
                DownloadTask task = new DownloadTask(
                        context, tappedBook.getBookId(),
                        downUrl, downFile, fileSize);
                getDownloadQueue().submitTask(task);
            }
            tappedBook.setDownStatus(targetState);
            BookDao.updateDownStatus(tappedBook.getBookId(),
                    targetState);
            updateStatus(tappedBook.getBookId(), targetState);
        } else {
            // Any other state, such as 1 (downloading) or 3 (waiting), is treated as a pause: the
            // task leaves the queue and 4 is stored.
            tappedBook.setDownStatus(4);
            getDownloadQueue().removeTask(tappedBook.getBookId());
            BookDao.updateDownStatus(tappedBook.getBookId(),
                    4);
            updateStatus(tappedBook.getBookId(), 4);
        }
    }

    /**
     * Called after each state change with the book id and the new state, so the subclass can
     * refresh its view.
     */
    public abstract void updateStatus(String bookId, int status);

    public abstract DownloadQueue getDownloadQueue();

    public abstract Callback getBookInfoCallback();

    public abstract BaseRequest getTaskManager();

    public void release() {
    }
}
