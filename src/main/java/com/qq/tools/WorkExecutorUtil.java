package com.qq.tools;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 统一线程池
 */
public final class WorkExecutorUtil {
    private static final ScheduledThreadPoolExecutor POOL = new ScheduledThreadPoolExecutor(12);

    static {
        POOL.setKeepAliveTime(60, TimeUnit.SECONDS);// 设置存活时间
        POOL.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {

            }
        });//处理拒绝任务
    }

    private WorkExecutorUtil() {
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable r, long init, long delay, TimeUnit timeUnit) {
        return POOL.scheduleWithFixedDelay(r, init, delay, timeUnit);
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static ScheduledFuture<?> execute(Runnable r, long delay, TimeUnit timeUnit) {
        return POOL.schedule(r, delay, timeUnit);
    }

    public static void remove(Runnable r) {
        POOL.remove(r);
    }

}
