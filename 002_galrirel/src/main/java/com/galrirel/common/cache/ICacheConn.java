package com.galrirel.common.cache;

import java.util.Date;

/**
 * cache接口<BR>
 * 用于统一所有缓存数据库的访问
 *
 */
public interface ICacheConn {
	
	/**
	 * 配置中缓存引擎类型的key
	 */
	public final static String CACHE_ENGINE = "engine";
	/**
	 * 缓存引擎的类型
	 *
	 */
	public static enum CacheEngineType {
		/**
		 * These names must match the configured engine value exactly, because valueOf is
		 * case-sensitive. Only MEMCACHED leads CacheEngine to build a connection. A section naming
		 * either of the other types is accepted, but it leaves no connection under its name.
		 */
		MEMCACHED,DATABASE,COHERENCE
	};
	/**
     * 缓存添加信息<p>
     * @param key 缓存key
     * @param value 缓存值
     * @return true 添加成功 false 添加失败
     */
    public boolean add(String key, Object value);
    
    /**
     * 缓存添加信息<p>
     * @param key 缓存key
     * @param value 缓存值
     * @param expiry 过期时间
     * @return true 添加成功 false 添加失败
     */
    public boolean add(String key, Object value, Date expiry);
    
    /**
     * 替换缓存信息<p>
     * @param key 缓存key
     * @param value 缓存值
     * @return true 替换成功 false 替换失败
     */
    public boolean replace(String key, Object value);
    
    /**
     * 替换缓存信息<p>
     * @param key 缓存key
     * @param value 缓存值
     * @param expiry 过期时间
     * @return true 替换成功 false 替换失败
     */
    public boolean replace(String key, Object value, Date expiry);
    
    /**
     * 移除缓存信息<p>
     * 
     * @param key 缓存key
     * @return true 移除成功 false 移除失败
     */
    public boolean delete(String key);
    
    /**
     * 移除缓存信息<p>
     * 
     * @param key 缓存key
     * @param expiry 过期时间
     * @return true 移除成功 false 移除失败
     */
    public boolean delete(String key, Date expiry);
    
    /**
     * 返回缓存信息<br>
     * 
     * @param key 缓存key
     * @return 返回查询如果没有返回null
     */
    public Object get(String key);
    
    /**
     * 设置缓存信息<p>
     * @param key 缓存key
     * @param value 如果已有key信息，照旧设置
     * @return true 设置成功 false 设置失败
     */
    public boolean set(String key, Object value);
    
    /**
     * 设置缓存信息<p>
     * @param key 缓存key
     * @param value 如果已有key信息，照旧设置
     * @param expiry 过期时间
     * @return true 设置成功 false 设置失败
     */
    public boolean set(String key, Object value, Date expiry);
}
