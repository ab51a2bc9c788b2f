/*
 * Downloads one URL into one file on a pool thread, reporting start, progress, errors and
 * completion to a single listener that the queue sets before execution. run marks the task running
 * and makes sure the parent folder exists. It then either continues a partial file with an HTTP
 * Range request or reads the whole body into memory and writes it out at once. Cancellation is
 * cooperative: the cancelled flag is checked between 1024-byte reads, and each download path sets
 * it again on exit, so a reused task must have it cleared first. Progress is reported only when
 * the whole-number percent changes.
 */
package com.melleno.android.download;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.FileSizeUtil;
import com.melleno.android.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单个文件的下载任务，支持断点续传
 */
public class DownloadTask implements Runnable {

    public interface DownloadListener {
        void onStart(DownloadTask task, String fid);

        void onProgress(String fid, int progress, String desc, long current, long all);

        void onError(DownloadTask task, String desc);

        void onComplete(DownloadTask task);
    }


    /**
     * run sets RUNNING on entry and IDLE when it returns; the queue only restarts idle tasks.
     */
    public static final int STATE_IDLE = 0x00;
    public static final int STATE_RUNNING = 0x01;

    private DownloadListener listener;
    private String taskId;
    private String url;
    private String filePath;
    private int timeoutSeconds;
    private Context context;

    private boolean resumable;
    private boolean cancelled = false;
    /**
     * Read by the queue to decide whether a task may be started, counts as paused, or may report
     * progress; cancel and notifyError clear it.
     */
    private boolean retryable = true; //是否可重试
    private int state = STATE_IDLE;

    /**
     * downloadResumable treats this as the expected full file size: it downloads only when this
     * exceeds the bytes already on disk, and uses it as the total when the server reports no
     * length.
     */
    private long startOffset = 0;

    /**
     * Resumable, with 30-second connect and read timeouts.
     */
    public DownloadTask(Context context, String fid, String url, String filePath, long startOffset) {
        this(context, fid, url, filePath,
                true, //支持断点续传
                30, startOffset);
    }


    public DownloadTask(Context context,
                        String fid,
                        String url, String filePath,
                        boolean resumable,
                        int timeoutSeconds, long startOffset) {
        this.context = context;
        this.taskId = fid;
        this.filePath = filePath;
        this.resumable = true;
        this.timeoutSeconds = timeoutSeconds;
        this.startOffset = startOffset;
        setCancelled(false);
        setRetryable(true);
        state = STATE_IDLE;
        this.url = url;
        Logger.logError("msg", "fileName:   " + filePath + "   url:" + url);
    }


    /**
     * 取消
     */
    public void cancel() {
        setRetryable(false);
        setCancelled(true);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    /**
     * 是否可重试
     */
    public boolean getRetryable() {
        return this.retryable;
    }


    public boolean isNotCancelled() {
        return !cancelled;
    }


    public String getTaskId() {
        return taskId;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }


    /**
     * 确保父目录一定存在
     */
    private void ensureParentDir(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        File rawfile = new File(filename);
        if (rawfile.exists()) {
            return;
        }
        //不存在的目录都进行建立
        String tree = filename.substring(0, filename.lastIndexOf("/"));
        File folders = new File(tree);
        folders.mkdirs();
    }

    @Override
    public void run() {
        // Set before any I/O, so findNextWaiting will not choose this task while its thread is
        // busy.
        state = STATE_RUNNING;
        ensureParentDir(filePath);
        //----
        if (resumable) { //支持断点下载
            downloadResumable();
        } else {
            downloadWhole();
        }
        //----
        state = STATE_IDLE;
    }


    /**
     * 整体下载
     */
    public void downloadWhole() {
        notifyStart();
        long current = 0;
        boolean decode = false;
        long length = 0;
        boolean errorflag = false;
        try {
            //获取文件长度
            HttpURLConnection conn = openConnection2(url);
            length = conn.getContentLength();
            //建立链接进行下载
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Opening the FileOutputStream truncates an existing file; the body is buffered in
            // memory and written only after the loop, so even a cancelled read leaves the bytes
            // read so far in the file.
            FileOutputStream output = new FileOutputStream(filePath);
            BufferedInputStream reqStream = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[1024];

            int progress = -1;

            int read;
            while (!cancelled
                    && (read = reqStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
                current += read;
                int newProgress = computePercent(current, length);
                String progressdesc = formatProgress(current, length);
                // Listeners hear only changes of the integer percent, so a known length gives at
                // most about 101 calls.
                if (newProgress != progress) {
                    progress = newProgress;
                    notifyProgress(taskId, progress, progressdesc, current, length);
                }

            }
            decode = current < length ? false : current == length ? true : false;


            output.write(byteArrayOutputStream.toByteArray());
            output.flush();
            reqStream.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            errorflag = true;
            notifyError(e.getMessage());
        } finally {
            // Left set after the download, so the task reads as cancelled until startTask clears
            // it.
            cancelled = true;
            // Completion fires when at least the advertised length arrived, and also when the
            // length was unknown (-1) or zero, unless an error occurred.
            if (!errorflag && length <= current) {
                notifyComplete();
            }
        }
    }

    private void notifyError(String desc) {
        if (listener != null) {
            listener.onError(DownloadTask.this, desc);
        }
        // The listener runs before the retry flag is cleared; the flag stays cleared so the queue
        // will not pick the task again unless it is resumed.
        setRetryable(false);
    }


    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete(DownloadTask.this);
        }
    }

    private void notifyProgress(String fid, int progress, String progressdesc, long current, long length) {
        if (listener != null) {
            listener.onProgress(fid, progress, progressdesc, current, length);
        }

    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart(DownloadTask.this, taskId);
        }
    }

    /**
     * 断点续传下载
     */
    public void downloadResumable() {
        notifyStart();
        int progress = 0;
        HttpURLConnection conn = null;
        boolean decode = false;
        long current = 0, length = 0;
        String progressdesc = null;
        boolean errorflag = false;
        try {
            // "rw" mode keeps existing bytes, so the file's length is the point to resume from.
            RandomAccessFile output = new RandomAccessFile(new File(filePath), "rw");
            long fileStart = output.length();
            // Example: startOffset 10000 with 4000 bytes on disk seeks to 4000 and asks for
            // "bytes=4000-". When the file already holds startOffset bytes or more, nothing is
            // fetched and, unless cancelled, completion is reported.
            if (startOffset > fileStart) {

                output.seek(fileStart);
                Logger.logError("msg", "fileStart : " + fileStart + "===>" + filePath);
                conn = openConnection2(url);
                // Headers are set before getInputStream, which connects; HttpURLConnection rejects
                // header changes after connecting.
                conn.setRequestProperty("User-Agent", "NetFox");
                conn.setRequestProperty("RANGE", "bytes=" + fileStart + "-");

                byte[] buffer = new byte[1024];
                InputStream reqStream = conn.getInputStream();
                // The response length covers only the remaining part, so the full size adds the
                // bytes already stored. Example: 4000 on disk plus 6000 remaining gives 10000. An
                // unknown length (-1) falls back to startOffset, the expected full size.
                long contentLength = conn.getContentLength();
                length = contentLength < 0 ? startOffset : contentLength + fileStart;
                int updateProgress = -1;//上次通知的进度
                // When the computed total is smaller than the bytes on disk, no body is read and a
                // single 100 percent progress is sent instead.
                if (fileStart <= length) {
                    current = fileStart;
                    int read;
                    while (!cancelled
                            && (read = reqStream.read(buffer)) != -1) {
                        current = fileStart;
                        fileStart += read;
                        output.write(buffer, 0, read);

                        // current ends each pass equal to the bytes now on disk, which
                        // formatProgress and the completeness check below both use.
                        current = fileStart;
                        progress = computePercent(fileStart, length);
                        progressdesc = formatProgress(current, length);
                        // This can happen only when the total came from startOffset: with 10000
                        // expected, reaching 10100 bytes gives 101 and stops reading after that
                        // chunk is written.
                        if (progress > 100) {
                            break;
                        }
                        if (progress != updateProgress) {
                            updateProgress = progress;
                            notifyProgress(taskId, progress, progressdesc, current, length);
                        }
                    }
                    decode = current >= length;
                    // Falling short of the total, for example after a cancel or an early end of
                    // stream, is reported as an error with the last progress text, which also
                    // blocks the completion call below.
                    if (!decode) {
                        errorflag = true;
                        notifyError(progressdesc);
                    }
                    Logger.logError("msg", "stop...progress" + progress);

                } else {
                    current = fileStart;
                    progressdesc = formatProgress(length, length);
                    notifyProgress(taskId, 100, progressdesc, length, length);
                }
                reqStream.close();
                output.close();
            }
            // A cancelled task returns here without reporting completion; finally still
            // disconnects.
            if (cancelled) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorflag = true;
            // progressdesc is still null when the failure comes before the first chunk.
            notifyError(progressdesc);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        Logger.logWarn("msg", "decode :  " + decode);
        cancelled = true;
        // Completion fires when all bytes arrived, or when no error was flagged, such as when the
        // download was skipped; never after an error.
        if (length <= current && !errorflag) {
            notifyComplete();
        } else {
            if (!errorflag) {
                notifyComplete();
            }
        }
        Logger.logWarn("msg", "thread..over");
    }


    /**
     * 模拟下载进度
     */
    public void simulateProgress() {
        // Emits percents 0 to 99, pausing 200 ms times the numeric task id between steps, so an id
        // that does not parse as an integer is reported as an error. Completion fires only if the
        // loop reached 99; a cancel during the last step leaves progressLength at 98.
        notifyStart();
        int progress = 0;
        int progressLength = 0;
        try {
            if (cancelled) {
                return;
            }
            while (progress < 100) {
                notifyProgress(taskId, progress, "" + progress / 100.f, progressLength, 100);
                Thread.sleep(200 * new Integer(taskId));
                if (cancelled) {
                    break;
                }
                progressLength = progress;
                progress++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e.getMessage());
        } finally {
            cancelled = true;
        }
        if (progressLength == 99) {
            notifyComplete();
        }
        Logger.logError("msg", "thread..over");
    }

    private HttpURLConnection openConnection2(String url) throws Exception {
        HttpURLConnection conn = null;
        conn = (HttpURLConnection) new URL(url).openConnection();
        // Seconds become milliseconds, so 30 gives 30000; no connection is made until the stream
        // is requested.
        conn.setConnectTimeout(timeoutSeconds * 1000);
        conn.setReadTimeout(timeoutSeconds * 1000);
        return conn;
    }

    public String formatProgress(long current, long length) {
        //todo set other formatter
        return FileSizeUtil.getSizeRatioText(current, length);
    }

    private int computePercent(long current, long length) {
        // Float math then truncation: 2500 of 10000 gives 25. A zero length with bytes read yields
        // Infinity, which the int cast turns into Integer.MAX_VALUE, and a negative length gives
        // negative values.
        return (int) ((float) current * 1.f / (float) length * 100);
    }
}
