/*
 * Shares one fixed-size executor across the app; its thread count is five times the available
 * processors when the class loads, e.g. 20 threads on a 4-core device.
 */
package com.torrifen.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static final String TAG = "ThreadPool";

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 10;
	private static final int KEEP_ALIVE = 10;
	/** 单例线程池对象 */
	private static final ExecutorService mExecutorService = Executors
			.newFixedThreadPool(CORE_POOL_SIZE
					* Runtime.getRuntime().availableProcessors());

	/**
	 * When every thread is busy, tasks wait in the executor's unbounded queue.
	 */
	public static void executeRunnable(Runnable runnable) {
		mExecutorService.execute(runnable);
	}
}
