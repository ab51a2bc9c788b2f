/*
 * Runs file downloads as DownloadTask jobs on a shared thread pool, at most two at a time. Every
 * submitted task is kept in a waiting list, and the active ones are also kept in a map keyed by
 * task id. A task stays in the waiting list while it runs and leaves it only on completion or
 * removal, so pause-all and resume-all walk the whole set. As the listener of each task it starts,
 * the queue writes status and progress through BookDao and forwards them to registered
 * QueueListener objects. On completion, error or stop it frees the slot and starts the first
 * waiting task that is retryable and idle.
 */
package com.melleno.android.download;

import android.content.Context;

import com.common.util.ThreadPoolUtil;
import com.melleno.android.log.Logger;
import com.melleno.android.offline.db.BookDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadQueue implements DownloadTask.DownloadListener {

    /**
     * 下载状态
     */
    public static final int STATE_WAITING = 0;  // 等待下载
    public static final int STATE_DOWNLOADING = 1;  // 正在下载
    /**
     * With STATE_WAITING at 0, these give 2 through 5, so the six states take the values 0 to 5 in
     * declaration order; they are stored through BookDao and passed to listeners as plain ints.
     */
    public static final int STATE_COMPLETED = STATE_WAITING + 2;   // 下载已完成
    public static final int STATE_PAUSED = STATE_WAITING + 3;   // 下载已暂停
    public static final int STATE_CANCELLED = STATE_WAITING + 4;   // 已取消下载
    public static final int STATE_FAILED = STATE_WAITING + 5;   // 下载出错



    /**
     * Checked by isBlocked and hasFreeSlot: a third task submitted while two run stays in the
     * waiting list until a slot frees.
     */
    private static final int MAX_CONCURRENT = 2;

    /**
     * Static, but assigned in the private constructor, so the singleton owns them; release empties
     * both without replacing them.
     */
    private static LinkedList<DownloadTask> waitingQueue;
    private static Map<String, DownloadTask> runningTasks;


    /**
     * 注册所要绑定的界面
     */
    private List<QueueListener> listeners = new ArrayList<>();

    /**
     * 注册界面状态
     */
    public interface QueueListener {
        /**
         * 状态变化
         */
        void onStateChanged(final String fid, int state);

        /**
         * 下载进度
         */
        void onProgress(String fid, int progress, String progressdesc);

        /**
         * 下载异常
         */
        void onError(String fid, String desc);

    }


    /**
     * 注册监听
     */
    public void addListener(QueueListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除监听
     */
    public void removeListener(QueueListener listener) {
        listeners.remove(listener);
    }


    private static DownloadQueue instance;

    public static DownloadQueue getInstance() {
        if (instance == null) {
            // Created lazily on the first call; later calls return the same queue.
            instance = new DownloadQueue();
        }
        return instance;
    }


    private DownloadQueue() {
        waitingQueue = new LinkedList<>();
        runningTasks = new HashMap<>();
    }

    public void release(Context context) {
        // Pausing first marks the listed tasks, which include the running ones, as cancelled and
        // stops them before both collections are emptied; the queue stays usable afterwards.
        pauseAll(context);

        if (waitingQueue != null) {
            waitingQueue.clear();
        }

        if (runningTasks != null) {
            runningTasks.clear();
        }

    }


    /**
     * 通过下载对象进行获取下载状态
     * 因为是先入队列后开始下载的所以先进行判断是否正在下载
     * 再判断是否可以重试进行操作
     */
    public int getTaskState(DownloadTask task) {
        // Running wins because a running task is also still in the waiting list; otherwise the
        // retry flag separates waiting or stopped tasks (3, paused) from cancelled or failed ones
        // (4), since cancel and notifyError both clear it.
        if (runningTasks.containsKey(task.getTaskId())) {
            return STATE_DOWNLOADING;
        } else if (task.getRetryable()) {//等待、暂停、停止
            return STATE_PAUSED;
        } else {
            return STATE_CANCELLED;
        }
    }


    /**
     * 在 队列中 是否需要等待
     * 过滤重复数据。直接返回 false 代表进入队列
     */
    private synchronized boolean isBlocked(DownloadTask task) {
        // Blocks when both slots are taken or the same id is already running, so a repeated submit
        // never runs a second copy of one download.
        if (runningTasks.size() >= MAX_CONCURRENT
                || runningTasks.containsKey(task.getTaskId())) {
            Logger.logError("msg", "???:" + runningTasks.containsKey(task.getTaskId()) + runningTasks.size() + "   kkkk   " + task.getTaskId());
            return true;
        }
        return false;
    }

    /**
     * 开始一个任务
     */
    private void startTask(DownloadTask task) {
        if (isBlocked(task)) {
            return;
        }

        // Registered as running before the pool runs it, so the slot counts at once and
        // getTaskState in onStart reports downloading; the cancelled flag is reset because each
        // finished download leaves it set.
        runningTasks.put(task.getTaskId(), task);
        task.setListener(this);
        task.setCancelled(false);
        execute(task);
    }


    private void startNextTask() {
        //找到队列中下一个
        DownloadTask task = findNextWaiting();
        // Nothing starts when no listed task is both retryable and idle.
        if (task != null) {
            //开始下一个任务
            startTask(task);
        }
    }


    public void resumeWaiting(Context context) {
        if (waitingQueue.isEmpty()) {
            return;
        }

        // Each listed task that is not running is marked paused in the database and made
        // retryable, then tried; only as many start as there are free slots, and the rest are
        // picked up one by one by startNextTask as slots free.
        for (DownloadTask task : waitingQueue) {
            if (!isRunning(task.getTaskId())) {//不在运行队列中
                BookDao.updateDownStatus(task.getTaskId(), STATE_PAUSED);
                task.setRetryable(true);
                startTask(task);
            }
        }
    }

    /**
     * 任务是否在运行队列中
     */
    private boolean isRunning(String fid) {
        if (runningTasks.containsKey(fid)) {
            return true;
        }
        return false;
    }

    /**
     * 把当前的下载队列全部停止
     */
    public void pauseAll(Context context) {
        // Returns early on an empty waiting list, so stopAll runs only when at least one task is
        // listed.
        if (waitingQueue.isEmpty()) {
            return;
        }
        for (DownloadTask task : waitingQueue) {
            // Clearing the retry flag keeps findNextWaiting from picking these up again; running
            // tasks are listed too, so they are marked cancelled here before stopAll cancels them.
            task.setRetryable(false);
            BookDao.updateDownStatus(task.getTaskId(), STATE_CANCELLED);
        }
        stopAll();
    }

    /**
     * 加入一个任务列表但并不去执行
     */
    public void enqueueTask(DownloadTask task) {
        // New tasks start out retryable and idle, so this one starts when a slot frees and
        // startNextTask reaches it, or earlier through resumeTask or resumeWaiting.
        waitingQueue.add(task);
        Logger.logError("msg", "addNormalTask : " + waitingQueue.size());
    }

    /**
     * 提交任务：先添加到队列中，然后开始下载
     */
    public void submitTask(DownloadTask task) {
        // Always listed, even when startTask refuses it for lack of a slot; a refused task is
        // started later by startNextTask.
        waitingQueue.add(task);
        startTask(task);
    }

    /**
     * 删除任务
     */
    public void removeTask(final String id) {
        // Dropping the listed entry and then stopping the running copy frees the slot, which
        // stopTask hands straight to the next waiting task.
        removeWaitingById(id);
        stopTask(id);
    }


    /**
     * 停止某一个任务
     */
    public void stopTask(String fid) {
        DownloadTask task = runningTasks.get(fid);
        if (task != null) {//如果是正在执行的任务则停止，并从 队列中移除
            // cancel clears the retry flag and sets the flag the download loop checks between
            // reads; the listener is detached so callbacks still coming from that thread, such as
            // its final error report, no longer reach the queue.
            task.cancel();
            task.setListener(null);
            removeFromRunning(fid);
            //移去执行下一个任务
            startNextTask();
        } else {//停止等待中的任务
            // A task that is only waiting stays listed but loses its retry flag, so
            // findNextWaiting skips it until resumeTask sets it again.
            DownloadTask waiting = findWaitingTask(fid);
            if (waiting != null) {
                waiting.setRetryable(false);
            }
        }
    }

    /**
     * 恢复一个任务
     */
    public boolean resumeTask(String fid) {
        // Returns true whenever the id is listed, even if startTask finds both slots taken; the
        // task then waits, now retryable, for startNextTask.
        DownloadTask task = findWaitingTask(fid);
        if (task != null) {
            task.setRetryable(true);
            startTask(task);
            return true;
        }
        return false;
    }

    private void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * 停止所有的任务，并且从队列中移除
     */
    private void stopAll() {

        // Cancelled and detached tasks are dropped from the map without starting any waiting task,
        // unlike in stopTask.
        if (runningTasks.isEmpty()) {
            return;
        }
        for (DownloadTask task : runningTasks.values()) {//停止所有任务
            task.cancel();
            task.setListener(null);
        }
        runningTasks.clear();
    }


    /**
     * 是否可以继续
     */
    public boolean canResume(String fid) {
        // False for any id not in the running map, which makes onProgress drop updates from tasks
        // the queue has stopped.
        return runningTasks.containsKey(fid) ? runningTasks.get(fid).getRetryable() : false;
    }


    @Override
    public void onStart(DownloadTask task, String fid) {
        //更新文件为正在下载状态
        int state = getTaskState(task);
        // Normally persists STATE_DOWNLOADING, since startTask put the task in the running map
        // before the pool ran it.
        BookDao.updateDownStatus(fid, state);
        for (QueueListener listener : listeners) {
            listener.onStateChanged(fid, state);
        }
    }

    private ThreadPoolExecutor executor = ThreadPoolUtil.getExecutor();

    @Override
    public void onProgress(String fid, int progress, String progressdesc, long current, long length) {
        //更新UI
        if (listeners != null && canResume(fid)) {//可以重新下载，则没有结束
            //更新文件信息
            BookDao.updateDownProgress(fid, progress);
            for (QueueListener listener : listeners) {
                listener.onProgress(fid, progress, progressdesc);
            }
        }

    }

    @Override
    public synchronized void onComplete(DownloadTask task) {
        //更新文件为下载完成状态
        String fid = task.getTaskId();
        BookDao.updateDownStatus(fid, STATE_COMPLETED);
        for (QueueListener listener : listeners) {
            listener.onStateChanged(fid, STATE_COMPLETED);
        }

        // The task leaves both collections before startNextTask, so the freed slot passes
        // isBlocked and the finished task cannot be picked again.
        removeFromWaiting(task);
        removeFromRunning(task.getTaskId());
        startNextTask();
    }

    @Override
    public synchronized void onError(DownloadTask task, String desc) {
        Logger.logError("msg", "loadError:  " + desc);
        // The row is marked cancelled and listeners are told first; stopTask then cancels the
        // still-running task, drops it from the map and starts the next waiting one, while it
        // stays listed without its retry flag.
        BookDao.updateDownStatus(task.getTaskId(), STATE_CANCELLED);
        for (QueueListener listener : listeners) {
            listener.onError(task.getTaskId(), desc);
        }
        stopTask(task.getTaskId());
    }


    private DownloadTask findNextWaiting() {
        // Scans in insertion order, so the earliest listed task wins; the idle check skips a task
        // whose thread is still inside run.
        for (DownloadTask task : waitingQueue) {
            if (task.getRetryable()
                    && task.isIdle()) {//可以重试并且正在停止运行状态
                return task;
            }
        }
        return null;
    }

    public boolean hasFreeSlot() {
        // True while fewer than two tasks are running; a null map counts as empty.
        int size = runningTasks == null ? 0 : runningTasks.size();
        return size < MAX_CONCURRENT;
    }


    public synchronized void removeFromWaiting(DownloadTask task) {
        waitingQueue.remove(task);
    }

    public synchronized void removeFromRunning(String fid) {
        runningTasks.remove(fid);
    }

    public synchronized void removeWaitingById(String id) {
        DownloadTask task = findWaitingTask(id);
        if (task != null) {
            removeFromWaiting(task);
        }
    }

    /**
     * 通过Fid 在等待队列中查找
     */
    public synchronized DownloadTask findWaitingTask(String fid) {
        // Linear scan comparing ids with equals; returns the first match, or null when none is
        // listed.
        for (DownloadTask task : waitingQueue) {
            if (task.getTaskId().equals(fid))
                return task;
        }
        return null;
    }
}
