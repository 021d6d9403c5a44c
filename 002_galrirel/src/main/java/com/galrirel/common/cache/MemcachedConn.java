/*
 * Memcached access through one named SockIOPool. The constructor copies a MemcachedConfigBean onto
 * the pool registered under poolName and initializes it, then builds a MemCachedClient bound to
 * that same pool name. Every cache method passes its arguments straight to that client and returns
 * the client's result.
 */
package com.galrirel.common.cache;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

import java.util.Date;

/**
 * Memcached缓存连接;<BR>
 * 每个连接有自己的SockIOPool，以poolName命名
 */
public class MemcachedConn implements ICacheConn {

	private MemCachedClient client;

	public MemcachedConn(MemcachedConfigBean config) {
		// The client below finds its pool by this same name, so both must use config.poolName.
		SockIOPool pool = SockIOPool.getInstance(config.poolName);
		pool.setServers(config.servers);
		// Weights pair up with servers by index: weights[i] applies to servers[i].
		pool.setWeights(config.weights);
		pool.setInitConn(config.initConn);
		pool.setMinConn(config.minConn);
		pool.setMaxConn(config.maxConn);
		pool.setMaxIdle(config.maxIdle);
		pool.setMaintSleep(config.maintSleep);
		pool.setNagle(config.nagle);
		pool.setSocketTO(config.socketTO);
		pool.setSocketConnectTO(config.socketConnectTO);
		// Initialization comes after every setter, so the pool starts with the full configuration.
		pool.initialize();
		// compress and compressThreshold are not applied: the 3.0 client compresses on its own and
		// throws UnsupportedOperationException from setCompressEnable and setCompressThreshold.
		client = new MemCachedClient(config.poolName);
	}

	/**
	 * Stores only when the key is absent; returns false if the key already exists or the store
	 * fails.
	 */
	public boolean add(String key, Object value) {
		return client.add(key, value);
	}

	public boolean add(String key, Object value, Date expiry) {
		return client.add(key, value, expiry);
	}

	/**
	 * Stores only when the key already exists; returns false otherwise.
	 */
	public boolean replace(String key, Object value) {
		return client.replace(key, value);
	}

	public boolean replace(String key, Object value, Date expiry) {
		return client.replace(key, value, expiry);
	}

	public boolean delete(String key) {
		return client.delete(key);
	}

	public boolean delete(String key, Date expiry) {
		return client.delete(key, expiry);
	}

	/**
	 * Returns null on a cache miss.
	 */
	public Object get(String key) {
		return client.get(key);
	}

	/**
	 * Stores whether or not the key exists, overwriting any earlier value.
	 */
	public boolean set(String key, Object value) {
		return client.set(key, value);
	}

	public boolean set(String key, Object value, Date expiry) {
		return client.set(key, value, expiry);
	}

	/**
	 * Memcached连接设定;<BR>
	 */
	public static class MemcachedConfigBean {
		/**
		 * These fields are read directly by the outer constructor, so the bean has setters only.
		 */
		private String poolName;
		private String[] servers;
		private Integer[] weights;
		private int initConn;
		private int minConn;
		private int maxConn;
		private int maxIdle;
		private int maintSleep;
		private boolean nagle;
		private int socketTO;
		private int socketConnectTO;
		private boolean compress;
		private int compressThreshold;

		public void setPoolName(String poolName) {
			this.poolName = poolName;
		}

		public void setServers(String[] servers) {
			this.servers = servers;
		}

		public void setWeights(Integer[] weights) {
			this.weights = weights;
		}

		public void setInitConn(int initConn) {
			this.initConn = initConn;
		}

		public void setMinConn(int minConn) {
			this.minConn = minConn;
		}

		public void setMaxConn(int maxConn) {
			this.maxConn = maxConn;
		}

		public void setMaxIdle(int maxIdle) {
			this.maxIdle = maxIdle;
		}

		public void setMaintSleep(int maintSleep) {
			this.maintSleep = maintSleep;
		}

		public void setNagle(boolean nagle) {
			this.nagle = nagle;
		}

		public void setSocketTO(int socketTO) {
			this.socketTO = socketTO;
		}

		public void setSocketConnectTO(int socketConnectTO) {
			this.socketConnectTO = socketConnectTO;
		}

		public void setCompress(boolean compress) {
			this.compress = compress;
		}

		public void setCompressThreshold(int compressThreshold) {
			this.compressThreshold = compressThreshold;
		}
	}
}
