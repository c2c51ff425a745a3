/*
 * Eager singleton that owns one ThreadPoolExecutor, sized from the CPU count when the class loads.
 * Callers share it through getFixedThreadPool.
 */
package com.zalmefen.ad.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 * 
 */
public class ThreadPoolUtil {

    private static final ThreadPoolUtil ourInstance = new ThreadPoolUtil();

    public static ThreadPoolUtil getInstance() {
        return ourInstance;
    }

    private ExecutorService fixedThreadPool;

    private ThreadPoolUtil() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        if (cpuCount <= 0) {
            cpuCount = 1;
        }
        // The core size is at least 4, and the maximum is at most 10 or twice the CPU count. For
        // example, 1 CPU gives core 4 and max 2. 8 CPUs give core 8 and max 10.
        final int corePoolSize = Math.max(4, cpuCount);
        final int maxPoolSize = Math.min(10, 2 * cpuCount);

        // The smaller value is taken because core may not exceed max. For example, 1 CPU gives 2
        // threads, 2 CPUs give 4 and 8 CPUs give 8.
        final int poolSize = maxPoolSize < corePoolSize ? maxPoolSize : corePoolSize;
        // With an unbounded LinkedBlockingQueue, extra tasks wait in the queue, so the pool does
        // not grow beyond poolSize threads.
        fixedThreadPool = new ThreadPoolExecutor(poolSize, maxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 获取FixedThreadPool实例对象
     *
     * @return
     */
    public ExecutorService getFixedThreadPool() {
        return fixedThreadPool;
    }
}
