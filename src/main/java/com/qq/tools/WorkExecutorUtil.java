/*
 * One shared scheduled pool of 12 core threads serves immediate, delayed and fixed-delay work, and
 * lets callers remove queued tasks by the Runnable they submitted. Every submission, including
 * plain execute, passes through decorateTask, which records the wrapper future the queue actually
 * holds so that remove can find it.
 */
package com.qq.tools;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 统一线程池
 */
public final class WorkExecutorUtil {
    /**
     * Weak keys let entries disappear once the caller drops its Runnable. The map is synchronized
     * because submissions arrive from any thread, and a Runnable submitted twice maps only to its
     * latest wrapper.
     */
    private static final Map<Runnable, WeakReference<Runnable>> TASKS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final ScheduledThreadPoolExecutor POOL = new ScheduledThreadPoolExecutor(12) {
        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(Runnable r, RunnableScheduledFuture<V> task) {
            TASKS.put(r, new WeakReference<>(task));// 队列里是包装后的任务，记下它以便 remove
            return task;
        }
    };

    static {
        POOL.setKeepAliveTime(60, TimeUnit.SECONDS);// 设置存活时间
        // Rejected tasks are discarded with no exception or log.
        POOL.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {

            }
        });//处理拒绝任务
    }

    private WorkExecutorUtil() {
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable r, long initialDelay, long delay, TimeUnit timeUnit) {
        return POOL.scheduleWithFixedDelay(r, initialDelay, delay, timeUnit);
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static ScheduledFuture<?> execute(Runnable r, long delay, TimeUnit timeUnit) {
        return POOL.schedule(r, delay, timeUnit);
    }

    public static void remove(Runnable r) {
        WeakReference<Runnable> task = TASKS.remove(r);
        // Passing the recorded wrapper dequeues the task only if it has not started running; the
        // map entry is dropped either way.
        POOL.remove(task == null ? null : task.get());
    }

}
