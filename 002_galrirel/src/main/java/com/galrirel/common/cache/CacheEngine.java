/*
 * Holds the process-wide registry of named cache connections. The single instance is created when
 * the class loads. init reads an INI stream and registers one connection per section under that
 * section's name, and getCacheConn looks connections up by that name. Until init has run, every
 * lookup returns null, which callers such as DcsLogicImpl treat as "no cache" and fall back to the
 * database. The registry is a plain HashMap with no locking.
 */
package com.galrirel.common.cache;

import com.galrirel.common.init.IniFileBean;

import java.io.InputStream;
import java.util.HashMap;

/**
 * cacheEngine Engine;<BR>
 */
public final class CacheEngine {

    /**
     * 内部静态单一对象
     */
    private static CacheEngine instance = new CacheEngine();

    /**
     * 按名称保存的缓存连接
     */
    protected HashMap<String, ICacheConn> cacheEngingMap = new HashMap<String, ICacheConn>();

    /**
     * 构造子
     */
    private CacheEngine() {
    }

    /**
     * 返回 CacheEngine 单一对象;<BR>
     *
     * @return instance
     */
    public static CacheEngine getInstance() {
        return instance;
    }

    /**
     * 返回指定名称的缓存连接，没有时返回null;<BR>
     *
     * @param conName
     * @return
     */
    public ICacheConn getCacheConn(String conName) {
        // Returns null for an unknown name, or for any name before init has run.
        return cacheEngingMap.get(conName);
    }

    /**
     * 初始化管理类;<BR>
     */
    public void init(InputStream input) {
		
		IniFileBean iniBean = new IniFileBean(input);
		
		String[] sections = iniBean.getSections();
		
        for (String section : sections) {
        	if(section != null){
        		ICacheConn cacheEngine = null;
        		IniFileBean.IniSection sectionBean = iniBean.getSection(section);
        		// valueOf throws IllegalArgumentException for an engine name that matches no
        		// constant, which ends init with the sections handled so far still registered.
        		ICacheConn.CacheEngineType engineType = ICacheConn.CacheEngineType.valueOf(sectionBean.getValue(ICacheConn.CACHE_ENGINE));
				// Only MEMCACHED builds a connection; DATABASE and COHERENCE fall to default,
				// leave cacheEngine null and register nothing.
				switch (engineType) {
				case MEMCACHED:
					MemcachedConn.MemcachedConfigBean config = getMemcachedConfigBean(sectionBean);
					cacheEngine = new MemcachedConn(config);
					break;
				default:
					break;
				}
				if(cacheEngine != null){
					// A section name seen again, for example from a second init call, replaces the
					// earlier connection.
					cacheEngingMap.put(section, cacheEngine);
				}
        	}
		}
    }
    
	//取得Memcached的设定档
	private MemcachedConn.MemcachedConfigBean getMemcachedConfigBean(IniFileBean.IniSection sectionBean){
		MemcachedConn.MemcachedConfigBean config = new MemcachedConn.MemcachedConfigBean();
		// The section name also serves as the Memcached pool name.
		config.setPoolName(sectionBean.getSectionName());
		config.setServers(sectionBean.getValue("servers").split(";"));
		String[] weights = sectionBean.getValue("weights").split(";");
		//取得weights
		if(weights != null && weights.length > 0){
			// Weights are converted one by one in the order of the servers list; for example "3;1"
			// becomes [3, 1].
			Integer[] iWeights = new Integer[weights.length];
			for(int i=0;i<weights.length;i++){
				iWeights[i] = Integer.valueOf(weights[i]);
			}
			config.setWeights(iWeights);
		}
		// Each of these numeric values must parse as an integer, or NumberFormatException
		// propagates out of init.
		config.setInitConn(Integer.parseInt(sectionBean.getValue("iniconn")));
		config.setMinConn(Integer.parseInt(sectionBean.getValue("minconn")));
		config.setMaxConn(Integer.parseInt(sectionBean.getValue("maxconn")));
		config.setMaxIdle(Integer.parseInt(sectionBean.getValue("maxidle")));
		config.setMaintSleep(Integer.parseInt(sectionBean.getValue("maintsleep")));
		// Boolean.parseBoolean turns any value other than "true", in any letter case, into false.
		config.setNagle(Boolean.parseBoolean(sectionBean.getValue("nagle")));
		config.setSocketTO(Integer.parseInt(sectionBean.getValue("socketto")));
		config.setSocketConnectTO(Integer.parseInt(sectionBean.getValue("socketconnectto")));
		config.setCompress(Boolean.parseBoolean(sectionBean.getValue("compress")));
		config.setCompressThreshold(Integer.parseInt(sectionBean.getValue("compressthreshold")));
		return config;
	}
	
}
