/*
 * Checks the ThreadPoolFactory pools. The fixed pool must use the given thread factory and take
 * its size as maximum, and the fork-join pool must take the given parallelism. Every pool must run
 * a task and accept two shutdowns. MapperInstance must hand out one shared ModelMapper.
 */
package com.galrirel.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

public class ThreadPoolFactoryTest {

	@Test
	public void poolsRunTasksAndShutDown() throws Exception {
		ExecutorService fixed = ThreadPoolFactory.getFixedThreadPool(2, r -> new Thread(r, "named"));
		assertEquals("named", fixed.submit(() -> Thread.currentThread().getName()).get());
		assertEquals(2, ((ThreadPoolExecutor) fixed).getMaximumPoolSize());
		assertEquals(3, ((ForkJoinPool) ThreadPoolFactory.getForkJoinThreadPool(3)).getParallelism());
		for (ExecutorService pool : new ExecutorService[] { fixed, ThreadPoolFactory.getCacheThreadPool(),
				ThreadPoolFactory.getForkJoinThreadPool() }) {
			assertEquals(Integer.valueOf(1), pool.submit(() -> 1).get());
			ThreadPoolFactory.shutdown(pool);
			// A second shutdown on a pool that is already shut down must not throw.
			ThreadPoolFactory.shutdown(pool);
			assertTrue(pool.isShutdown());
		}
	}

	@Test
	public void theModelMapperIsShared() {
		assertSame(MapperInstance.getModelMapper(), MapperInstance.getModelMapper());
	}
}
