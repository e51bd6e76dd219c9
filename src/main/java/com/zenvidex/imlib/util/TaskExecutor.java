/*
 * Singleton that runs submitted tasks on one cached thread pool. Each task is wrapped so that its
 * worker thread is renamed after the submitter's tag, the submission time and a run count.
 */
package com.zenvidex.imlib.util;

import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器
 */

public class TaskExecutor {

    private SparseArray<ExecutorService> executors = new SparseArray<>();

    private ExecutorService cachedPool = Executors.newCachedThreadPool();

    private TaskExecutor() {

    }

    private static volatile TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    //提交任务
    public void execute(Runnable task) {
        // The caller tag is read here on the submitting thread, before a pool thread takes over
        // the task.
        cachedPool.submit(new NamedRunnable(task, ThreadUtil.getCallerTag()));
    }

    static class NamedRunnable implements Runnable {

        private String threadName;
        static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");


        public NamedRunnable(Runnable r, String tag) {
            this.task = r;
            // SimpleDateFormat keeps mutable state, so the shared instance is locked while
            // formatting.
            synchronized (timeFormat) {
                this.threadName = tag + "_[" + timeFormat.format(new Date()) + "]";
            }
        }

        private Runnable task;

        static int counter = 0;

        @Override
        public void run() {
            // Example: tag "Foo" submitted at 14:03:05 and run on thread 42 as the seventh run
            // gives "Foo_[140305]_42_7". The name is set on every run because the pool reuses
            // threads.
            ThreadUtil.setThreadName(Thread.currentThread(), threadName + "_"
                    + Thread.currentThread().getId() + "_"
                    + (++counter));
            long start = System.currentTimeMillis();
            task.run();
            long timeUsed = System.currentTimeMillis() - start;
        }

    }



}
