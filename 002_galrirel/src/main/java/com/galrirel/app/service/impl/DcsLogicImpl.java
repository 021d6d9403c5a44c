/*
 * Serves content records and category content-id lists through a read-through cache. Each public
 * lookup asks CacheEngine for the connection named DcsUtil.DCS_CACHE_NAME and tries the prefixed
 * key. On a miss it loads from the database inside a dbTemplate transaction and stores the result.
 * When no such connection is registered, reads go straight to the database and the two refresh
 * methods do nothing. Content records arrive as XML and are parsed into maps; category lists are
 * parsed into arrays.
 */
package com.galrirel.app.service.impl;

import com.galrirel.app.dao.IDcsDao;
import com.galrirel.app.dao.impl.DcsDaoImpl;
import com.galrirel.app.service.IDcsLogic;
import com.galrirel.common.bean.StoreBean;
import com.galrirel.common.cache.CacheEngine;
import com.galrirel.common.cache.ICacheConn;
import com.galrirel.common.database.IDbTemplate;
import com.galrirel.common.database.ITransDealor;
import com.galrirel.common.database.SqlDealer;
import com.galrirel.common.util.DcsUtil;
import com.galrirel.common.util.XmlUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 业务逻辑实现类(business logic layer)
 * 
 */ 
public class DcsLogicImpl implements IDcsLogic {

	
	/*管理数据库对象 */
	private IDbTemplate dbTemplate;
	
	/**
     *  构造子：
     */
    public DcsLogicImpl(IDbTemplate template) {
        // The template is this class's only route to the database; every loader runs its DAO call
        // through its doTransaction.
        this.dbTemplate = template;
    }
	
    //获得数据内容缓存对象，主要为了以空间换取时间，提高访问效率
	public String getContentBeanById(String contentId,String key) {
		// A blank id or key returns the empty string before any cache or database access, the same
		// value as "not found".
		if(contentId==null||"".equals(contentId)){
			return "";
		}
		if(key==null||"".equals(key)){
			return "";
		}
		String returnValue = "";
		
		 //获得数据接口操作对象
	    ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(DcsUtil.DCS_CACHE_NAME);
	    
	    Map map = null;
	    
	    // This is the same read-through as the one-argument overload. A null load is never cached,
	    // so an id with no record goes to the database on every call.
	    if (cacheConn != null) {
	    	map = (HashMap) cacheConn.get(DcsUtil.DCS_CACHE_PREFIX + contentId);
	        if (map == null) {
	        	map = getContentById(contentId);
	        	if(map != null){
	        		cacheConn.set(DcsUtil.DCS_CACHE_PREFIX + contentId,map);
	        	}
	        }
	    } else {
	    	map = getContentById(contentId);
	    }
	    if(map != null){
	    	// Top-level entries, and one level of entries inside values that are HashMaps, are
	    	// checked in a single pass. The first match in HashMap iteration order wins, so a key
	    	// present both at top level and in a nested map may come from either. Maps nested
	    	// deeper are not searched.
	    	Iterator iter = map.entrySet().iterator();
	    	while(iter.hasNext()){
	    		Map.Entry entry = (Map.Entry)iter.next();
		    	Object mapkey = entry.getKey();
		    	Object mapvalue = entry.getValue();
		    	// This compares exact class names, so subclasses of HashMap and other Map types
		    	// are handled as plain values, not searched.
		    	if(!mapvalue.getClass().getName().equals("java.util.HashMap")){
		    		if(key.equals(mapkey)){
		    			return (String)mapvalue;
		    		}
		    	}else{
			    	//在嵌套的Map中查找key
			    	Iterator it = ((HashMap)mapvalue).entrySet().iterator();
			    	
			    	while(it.hasNext()){
			    		Map.Entry entryit = (Map.Entry)it.next();
				    	Object map2key = entryit.getKey();
				    	Object map2value = entryit.getValue();
			    		if(key.equals(map2key)){
			    			return (String)map2value;
			    		}
			    	}
		    	}
	    	}
	    }
	    // This is reached when the record is missing or no entry matches; the result is still the
	    // empty string.
	    return returnValue;
	}
	
	public Map getContentBeanById(String contentId) {
		//获得数据接口操作对象
	    ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(DcsUtil.DCS_CACHE_NAME);
	    
	    Map map = null;
	    
	    if (cacheConn != null) {
	    	map = (HashMap) cacheConn.get(DcsUtil.DCS_CACHE_PREFIX + contentId);
	        if (map == null) {
	        	map = getContentById(contentId);
	        	if(map != null){
	        		cacheConn.set(DcsUtil.DCS_CACHE_PREFIX + contentId,map);
	        	}
	        }
	    } else {
	    	map = getContentById(contentId);
	    }
	    return map;
	}
	/**
	 * 通过contentId从数据库获得该内容的数据
	 * @param contentId
	 * @return
	 */
	private Map getContentById(final String contentId) {
		// StoreBean carries the result out of the anonymous callback, which cannot assign a local
		// of this method.
		final StoreBean<Map> c = new StoreBean<Map>();
		dbTemplate.doTransaction(new ITransDealor() {

			public void deal(SqlDealer sqlDealer) throws SQLException {
				IDcsDao dcsDao = new DcsDaoImpl(sqlDealer);
				String xmlStr = dcsDao.getContentXmlByContentId(contentId);
				// Null or empty XML yields null, which the public methods treat as "no content"
				// and leave uncached.
				if(xmlStr != null && !"".equals(xmlStr)){
					c.setBean(XmlUtil.transformXmlToMap(xmlStr));
				}else{
					c.setBean(null);
				}
			}
		});
		return c.getBean();
	}
	
	
	/**
	 * 根据categoryId获得分类下的内容Id列表
	 * 
	 */
	public String[] getContentByCategoryId(String categoryId){
		
		//获得数据接口操作对象
	    ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(DcsUtil.DCS_CACHE_NAME);
	
	    String[] contentIds = null;
	    if (cacheConn != null) {
	    	// Category lists are stored under DCS_CACHE_CA_PREFIX rather than DCS_CACHE_PREFIX,
	    	// and follow the same rule that a null load is not cached.
	    	contentIds = (String[]) cacheConn.get(DcsUtil.DCS_CACHE_CA_PREFIX + categoryId);
	        if (contentIds == null) {
	        	contentIds = getContentByCId(categoryId);
	        	if(contentIds != null){
	        		cacheConn.set(DcsUtil.DCS_CACHE_CA_PREFIX + categoryId,contentIds);
	        	}
	        }
	    } else {
	    	contentIds = getContentByCId(categoryId);
	    }
		return contentIds;
	}
	
	/**
	 * 根据categoryId从数据库获得内容Id列表
	 * @param categoryId
	 * @return
	 */
	private String[] getContentByCId(final String categoryId) {
		final StoreBean<String[]> c = new StoreBean<String[]>();
		dbTemplate.doTransaction(new ITransDealor() {

			public void deal(SqlDealer sqlDealer) throws SQLException {
				IDcsDao dcsDao = new DcsDaoImpl(sqlDealer);
				String xmlStr = dcsDao.getContentXmlByContentId(categoryId);
				
				if(xmlStr != null && !"".equals(xmlStr)){
					// This follows the same pattern as getContentById, but XmlUtil.Xml2Array turns
					// the XML into an id array instead of a map.
					c.setBean(XmlUtil.Xml2Array(xmlStr));
				}else{
					c.setBean(null);
				}
			}
		});
		return c.getBean();
	}
	
	/*
	 * 更新contents对象缓存
	 */
	public void  setContentBeanById(String contentId){
		 //获得数据接口操作对象
	    ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(DcsUtil.DCS_CACHE_NAME);
	    
	    Map map = null;
	    
	    // This always reloads and overwrites any cached copy. With no cache connection nothing is
	    // loaded at all, and a null load leaves an existing entry untouched.
	    if (cacheConn != null) {
	        map = getContentById(contentId);
	    	if(map != null){
	    		cacheConn.set(DcsUtil.DCS_CACHE_PREFIX + contentId,map);
	    	}
	    } 
	}
	public void  setContentByDcsId(String contentId){
		//获得数据接口操作对象
	    ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(DcsUtil.DCS_CACHE_NAME);
	    
	    Map map = null;
	    
	    if (cacheConn != null) {
	    	// The fetched value serves only as an existence check and is replaced by a fresh
	    	// database load. An id not yet cached stays uncached, so this method never adds
	    	// entries, and a null reload keeps the old entry.
	    	map = (HashMap) cacheConn.get(DcsUtil.DCS_CACHE_PREFIX + contentId);
	        //仅当缓存中已有该内容时才刷新
	        if (map != null) {
	        	map = getContentById(contentId);
	        	if(map != null){
	        		cacheConn.set(DcsUtil.DCS_CACHE_PREFIX + contentId,map);
	        	}
	        }
	    } 
	}
}
