/*
 * Runs background tasks on one shared executor whose SynchronousQueue holds no tasks, so each task
 * either gets a pool thread or is rejected. Rejected tasks are started on a new standalone thread.
 */
package com.common.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPoolUtil {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps CPU count minus one to the range 2 to 4: 8 CPUs give 4 core threads and 2 CPUs give
     * 2, while 8 CPUs allow a maximum of 17.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final SynchronousQueue<Runnable> WORK_QUEUE = new SynchronousQueue<Runnable>();
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, WORK_QUEUE, new RetryRejectedHandler());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static ThreadPoolExecutor getExecutor() {
        // Every caller shares this instance, so reconfiguring it or shutting it down affects all
        // execute calls.
        return executor;
    }


    public static class RetryRejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                // Past the maximum pool size a task runs on a new unpooled thread; after shutdown
                // it is dropped.
                if (!executor.isShutdown()) {
                    //线程池已满，在新线程中执行任务（调用线程多为主线程）
                    new Thread(r).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
    }
}
