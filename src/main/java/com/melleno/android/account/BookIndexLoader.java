/*
 * Loads a book's table of contents off the main thread and reports the start and the result to a
 * callback. load cancels any earlier task before it starts a new one. loadIndex reads and decrypts
 * the index JSON file. When that read yields nothing, the background step extracts the book's zip
 * again, at most twice.
 */
package com.melleno.android.account;

import android.os.AsyncTask;
import android.util.Log;

import com.common.util.ListUtil;
import com.melleno.android.bean.ArticleSummary;
import com.melleno.android.offline.OfflineBookPaths;

import java.io.File;
import java.util.List;

public class BookIndexLoader {
    private AsyncTask<String, Void, List<ArticleSummary>> task;

    public void load(final LoadCallback callback, String bookId) {
        cancel();
        task = new AsyncTask<String, Void, List<ArticleSummary>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            protected List<ArticleSummary> doInBackground(String... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(List<ArticleSummary> results) {
                deliverResult(results);
            }

            // Runs on the worker thread: an empty or missing index triggers extraction of the zip
            // into the book directory and a new read, at most two times.
            protected List<ArticleSummary> loadInBackground(
                    String... params) {
                String bookId = params[0];
                List<ArticleSummary> results = loadIndex(bookId);
                // 目录读取失败时重新解压，最多重试两次
                if (!ListUtil.isNotEmpty(results)) {
                    String zipFileName = OfflineBookPaths.getBookZipPath(bookId);
                    String savePath = OfflineBookPaths.getBookDir(bookId);

                    // The unzip result is only logged; the next loadIndex decides whether another
                    // attempt follows.
                    boolean flag = ZipUtils.unzipFile(zipFileName, savePath, bookId) == 1;
                    Log.e("msg", "flag..." + flag);

                    results = loadIndex(bookId);
                    if (!ListUtil.isNotEmpty(results)) {
                        flag = ZipUtils.unzipFile(zipFileName, savePath, bookId) == 1;
                        Log.e("msg", "flag..." + flag);

                        results = loadIndex(bookId);
                    }
                }

                return results;
            }

            // Passes the list to onLoaded; it may be null when the index file is still missing
            // after both attempts.
            protected void deliverResult(List<ArticleSummary> results) {
                super.onPostExecute(results);
                if (isCancelled()) {
                    if (callback != null) {
                        callback.onCancelled();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onLoaded(results);
                }
            }
        };
        task.execute(bookId);
    }

    public List<ArticleSummary> loadIndex(String bookId) {
        String indexFile = OfflineBookPaths.getBookJsonPath(bookId, "index");
        File filePath = new File(indexFile);
        // A missing index file gives null rather than an empty list, so callers must handle null.
        if (!filePath.exists()) {
            return null;
        }

        return ArticleSummary.parseList(ZipUtils.decryptFile(bookId, indexFile));
    }

    /**
     * Cancels with interruption allowed and drops the reference, so calling it twice or before any
     * load does nothing more.
     */
    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
        task = null;
    }

    public interface LoadCallback {
        void onStart();

        void onLoaded(List<ArticleSummary> children);

        void onCancelled();
    }
}
