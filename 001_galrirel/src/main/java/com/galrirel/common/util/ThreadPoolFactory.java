/*
 * Static helpers that create executors from java.util.concurrent and shut them down; the private
 * constructor keeps the class from being instantiated. Passing a null ThreadFactory falls back to
 * the executor's default factory.
 */
package com.galrirel.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolFactory{
	
	private ThreadPoolFactory() {
		super();
	}

	public static ExecutorService getFixedThreadPool(final int threads) {
		return getFixedThreadPool(threads, null);
	}

	public static ExecutorService getFixedThreadPool(final int threads, final ThreadFactory factory) {
		if (factory != null) {
			return Executors.newFixedThreadPool(threads,factory);
		}
		return Executors.newFixedThreadPool(threads);
	}

	public static ExecutorService getCacheThreadPool() {
		return getCacheThreadPool(null);
	}

	public static ExecutorService getCacheThreadPool(final ThreadFactory factory) {
		if (factory != null) {
			return Executors.newCachedThreadPool(factory);
		}
		return Executors.newCachedThreadPool();
	}
	
	/**
	 * With no argument, ForkJoinPool sets its parallelism to the number of available processors.
	 */
	public static ExecutorService getForkJoinThreadPool() {
		return new ForkJoinPool();
	}
	
	public static ExecutorService getForkJoinThreadPool(int parallelism) {
		return new ForkJoinPool(parallelism);
	}
	
	/**
	 * Starts an orderly shutdown without waiting for running tasks; service must be non-null.
	 */
	public static void shutdown(ExecutorService service) {
		if (!service.isShutdown()) {
			service.shutdown();
		}		
	}
	
}
