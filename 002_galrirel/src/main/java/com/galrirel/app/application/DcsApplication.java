/*
 * Offers static entry points for reading content and searching content ids. Each lookup or search
 * builds a fresh DcsLogicImpl or DcsSearchLogicImpl over a template that DatabaseEngine creates
 * for DcsUtil.DB_SECTION_NAME, so no logic object is held between calls. The researchContent
 * overloads first flatten the key rows and any extra arguments into one cache key. They look that
 * key up in the cache named DcsUtil.DCS_CACHE_NAME and ask the search logic only on a miss,
 * storing a non-null answer. deleteAllCacheByKey rebuilds the key form of the one-argument search
 * and removes that entry.
 */
package com.galrirel.app.application;

import com.galrirel.app.service.IDcsLogic;
import com.galrirel.app.service.IDcsSearchLogic;
import com.galrirel.app.service.impl.DcsLogicImpl;
import com.galrirel.app.service.impl.DcsSearchLogicImpl;
import com.galrirel.common.cache.CacheEngine;
import com.galrirel.common.cache.ICacheConn;
import com.galrirel.common.database.DatabaseEngine;
import com.galrirel.common.util.DcsUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

public class DcsApplication {

	/**
	 * 返回指定id的内容
	 * 
	 * @param contentId
	 */
	public static Map getContentBeanById(String contentId) {
		// A null or empty id returns null before any logic object or database template is created.
		if (contentId == null || "".equals(contentId)) {
			return null;
		}
		Map map = null;
		// The logic object is built per call around a new template for the DcsUtil.DB_SECTION_NAME
		// section; no instance is shared between calls.
		IDcsLogic dcsLogic = new DcsLogicImpl(DatabaseEngine.getInstance()
				.createTemplate(DcsUtil.DB_SECTION_NAME));
		map = dcsLogic.getContentBeanById(contentId);
		return map;
	}

	/**
	 * 通过内容ID和字段的name属性值获取该字段的value
	 * 
	 * @param contentId
	 * @param key
	 */
	public static String getContentBeanById(String contentId, String key) {

		// Same guard as the one-argument lookup: only the content id is checked, not the key.
		if (contentId == null || "".equals(contentId)) {
			return null;
		}
		String str = null;
		IDcsLogic dcsLogic = new DcsLogicImpl(DatabaseEngine.getInstance()
				.createTemplate(DcsUtil.DB_SECTION_NAME));
		// The value lookup by key is handed whole to the logic layer, and its answer, null
		// included, is returned unchanged.
		str = dcsLogic.getContentBeanById(contentId, key);
		return str;
	}


	/**
	 * 通过内容类型ID查询它所属类别的内容集合
	 */
	public static String[] getContentByCategoryId(String categoryId) {

		// A null or empty category id returns null without querying.
		if (categoryId == null || "".equals(categoryId)) {
			return null;
		}
		String[] str = null;
		IDcsLogic dcsLogic = new DcsLogicImpl(DatabaseEngine.getInstance()
				.createTemplate(DcsUtil.DB_SECTION_NAME));
		str = dcsLogic.getContentByCategoryId(categoryId);
		return str;
	}

	/**
	 * 显示所有方法
	 * 
	 * @return 方法名数组，没有方法时为null
	 */
	public static String[] viewListMethod() {
		String[] methodName = null;

		try {
			// getDeclaredMethods lists only the methods declared in this class, with each
			// researchContent overload counted separately, so that name appears once per overload;
			// reflection does not fix the order.
			Class c = DcsApplication.class;
			Method[] m = c.getDeclaredMethods();
			if (m.length > 0) {
				methodName = new String[m.length];
				for (int i = 0; i < m.length; i++) {
					methodName[i] = m[i].getName();
				}
			}
		} catch (Exception ex) {
			// On failure the stack trace is printed and the array built so far is returned, or
			// null if none was allocated yet.
			ex.printStackTrace();
		}
		return methodName;
	}

	/**
	 * Flattens keys into a cache key by joining each row's values with "," and the rows with ";":
	 * rows {"a","b","c"} and {"d","e"} give "a,b,c;d,e". The key holds nothing else, which is the
	 * form deleteAllCacheByKey rebuilds.
	 */
	public static String[] researchContent(String[][] keys) {

		String[] result = null;
		StringBuffer cacheKey = new StringBuffer();
		// Null keys return null before the cache or the database is touched.
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			String[] keysOne = keys[i];
			for (int j = 0; j < keysOne.length; j++) {
				if ((j + 1) == keysOne.length) {
					cacheKey.append(keysOne[j]);
				} else {
					cacheKey.append(keysOne[j]).append(",");
				}
			}
			if ((i + 1) < keys.length) {
				cacheKey.append(";");
			}
		}
		ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(
				DcsUtil.DCS_CACHE_NAME);
		IDcsSearchLogic dcsLogic = new DcsSearchLogicImpl(DatabaseEngine
				.getInstance().createTemplate(DcsUtil.DB_SECTION_NAME));
		try {
			// A null connection means the named cache is unavailable, and each call then queries
			// the database directly.
			if (cacheConn != null) {
				result = (String[]) cacheConn.get(cacheKey.toString());
				// A miss comes back as null. Only non-null results are stored, so a search that
				// finds nothing is run against the database on every call.
				if (result == null) {
					result = dcsLogic.getContentIds(keys);
					if (result != null) {
						// The expiry is new Date(DcsUtil.DCS_INFO_CACHE_TIME), which the Date
						// constructor reads as milliseconds since the epoch.
						cacheConn.add(cacheKey.toString(), result, new Date(
								DcsUtil.DCS_INFO_CACHE_TIME));
					}
				}
			} else {
				result = dcsLogic.getContentIds(keys);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 搜索内容加上排序和时间段
	 * @param keys
	 */
	public static String[] researchContent(String[][] keys, String sortKey,
			String orderby, String startTime, String endTime, String limit) {

		// Null arguments become empty strings, so the cache key never holds the text "null" and
		// the search logic receives empty values instead.
		if (sortKey == null) {
			sortKey = "";
		}
		if (orderby == null) {
			orderby = "";
		}
		if (startTime == null) {
			startTime = "";
		}
		if (endTime == null) {
			endTime = "";
		}
		if (limit == null) {
			limit = "";
		}
		
		String[] result = null;
		StringBuffer cacheKey = new StringBuffer();
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			String[] keysOne = keys[i];
			for (int j = 0; j < keysOne.length; j++) {
				if ((j + 1) == keysOne.length) {
					cacheKey.append(keysOne[j]);
				} else {
					cacheKey.append(keysOne[j]).append(",");
				}
			}
			if ((i + 1) < keys.length) {
				cacheKey.append(";");
			}
		}
		// The other arguments are part of the key, so each query is cached apart.
		cacheKey.append("|").append(sortKey).append("|").append(orderby).append("|").append(startTime)
				.append("|").append(endTime).append("|").append(limit);
		ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(
				DcsUtil.DCS_CACHE_NAME);
		IDcsSearchLogic dcsLogic = new DcsSearchLogicImpl(DatabaseEngine
				.getInstance().createTemplate(DcsUtil.DB_SECTION_NAME));
		try {
			if (cacheConn != null) {
				result = (String[]) cacheConn.get(cacheKey.toString());
				if (result == null) {
					// The normalized values, not the caller's nulls, are passed on to the search.
					result = dcsLogic.getContentIds(keys, sortKey, orderby,startTime, endTime,limit);
					if (result != null) {
						cacheConn.add(cacheKey.toString(), result, new Date(
								DcsUtil.DCS_INFO_CACHE_TIME));
					}
				}
			} else {
				result = dcsLogic.getContentIds(keys, sortKey, orderby,startTime, endTime, limit);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 搜索内容加上排序和时间段
	 * @param keys:内容模型字段属性
	 * @param sortKey:内容模型字段（非空即传递）
	 * @param orderby:使用正序（非空即传递）
	 * @param startTime:最后发布时间的起始时间（非空即传递）
	 * @param endTime：最后发布时间的截止时间（非空即传递）
	 * @param start：开始位置
	 * @param num:一共显示几条
	 */
	public static String[] researchContent(String[][] keys, String sortKey,
			String orderby, String startTime, String endTime, String start,String num) {

		if (sortKey == null) {
			sortKey = "";
		}
		if (orderby == null) {
			orderby = "";
		}
		if (startTime == null) {
			startTime = "";
		}
		if (endTime == null) {
			endTime = "";
		}
		// Paging defaults are start "0" and num "10". A call with both null therefore shares the
		// cache entry of a call passing "0" and "10".
		if (start == null) {
			start = "0";
		}
		if (num == null) {
			num = "10";
		}
		
		String[] result = null;
		StringBuffer cacheKey = new StringBuffer();
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			String[] keysOne = keys[i];
			for (int j = 0; j < keysOne.length; j++) {
				if ((j + 1) == keysOne.length) {
					cacheKey.append(keysOne[j]);
				} else {
					cacheKey.append(keysOne[j]).append(",");
				}
			}
			if ((i + 1) < keys.length) {
				cacheKey.append(";");
			}
		}
		// The other arguments and the paging values are part of the key, so each query and each
		// page is cached apart. For example, start "2" and num "10" append "|2|10".
		cacheKey.append("|").append(sortKey).append("|").append(orderby).append("|").append(startTime)
				.append("|").append(endTime).append("|").append(start).append("|").append(num);
		ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(
				DcsUtil.DCS_CACHE_NAME);
		IDcsSearchLogic dcsLogic = new DcsSearchLogicImpl(DatabaseEngine
				.getInstance().createTemplate(DcsUtil.DB_SECTION_NAME));
		try {
			if (cacheConn != null) {
				result = (String[]) cacheConn.get(cacheKey.toString());
				if (result == null) {
					result = dcsLogic.getContentIds(keys, sortKey, orderby,startTime, endTime,start,num);
					if (result != null) {
						cacheConn.add(cacheKey.toString(), result, new Date(
								DcsUtil.DCS_INFO_CACHE_TIME));
					}
				}
			} else {
				result = dcsLogic.getContentIds(keys, sortKey, orderby,startTime, endTime,start,num);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 搜索内容加上排序和时间段
	 * @param keys
	 */
	public static String[] researchContent(String[][] keys, String orderby,
			String startTime, String endTime, String limit) {

		// This overload has no sort key. Its cache key has four "|" separators against five in the
		// six-argument form, so the two keep separate entries.
		if (orderby == null) {
			orderby = "";
		}
		if (startTime == null) {
			startTime = "";
		}
		if (endTime == null) {
			endTime = "";
		}
		if (limit == null) {
			limit = "";
		}
		
		String[] result = null;
		StringBuffer cacheKey = new StringBuffer();
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			String[] keysOne = keys[i];
			for (int j = 0; j < keysOne.length; j++) {
				if ((j + 1) == keysOne.length) {
					cacheKey.append(keysOne[j]);
				} else {
					cacheKey.append(keysOne[j]).append(",");
				}
			}
			if ((i + 1) < keys.length) {
				cacheKey.append(";");
			}
		}
		// The other arguments are part of the key, so each query is cached apart.
		cacheKey.append("|").append(orderby).append("|").append(startTime).append("|").append(endTime)
				.append("|").append(limit);
		ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(
				DcsUtil.DCS_CACHE_NAME);
		IDcsSearchLogic dcsLogic = new DcsSearchLogicImpl(DatabaseEngine
				.getInstance().createTemplate(DcsUtil.DB_SECTION_NAME));
		try {
			if (cacheConn != null) {
				result = (String[]) cacheConn.get(cacheKey.toString());
				if (result == null) {
					result = dcsLogic
							.getContentIds(keys, orderby, startTime, endTime,limit);
					if (result != null) {
						cacheConn.add(cacheKey.toString(), result, new Date(
								DcsUtil.DCS_INFO_CACHE_TIME));
					}
				}
			} else {
				result = dcsLogic.getContentIds(keys, orderby, startTime,
						endTime,limit);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Delegates with an empty limit; the five-argument method turns the other nulls into empty
	 * strings.
	 */
	public static String[] researchContent(String[][] keys, String orderby,
			String startTime, String endTime) {

		return researchContent(keys,orderby,startTime,endTime,"");
	}
	/**
	 * 搜索内容加上排序和时间段
	 * @param keys
	 */
	public static String[] researchContent(String[][] keys, String startTime, String endTime) {

		// Passes empty orderby and limit, so this call equals researchContent(keys, "", startTime,
		// endTime) and both use the same cache entry.
		return researchContent(keys,"",startTime,endTime,"");

	}

	/**
	 * 根据Keys得到缓存ID并且将其删除
	 * 
	 * @param keys
	 */
	public static void deleteAllCacheByKey(String[][] keys) {

		// Builds the same key as the single-argument researchContent, so only the entry cached
		// under that exact key is removed. The searches with more arguments carry them in their
		// keys and do not match it.
		StringBuffer cacheKey = new StringBuffer();

		// Null keys remove nothing.
		if (keys == null) {
			return;
		}
		for (int i = 0; i < keys.length; i++) {
			String[] keysOne = keys[i];
			for (int j = 0; j < keysOne.length; j++) {
				if ((j + 1) == keysOne.length) {
					cacheKey.append(keysOne[j]);
				} else {
					cacheKey.append(keysOne[j]).append(",");
				}
			}
			if ((i + 1) < keys.length) {
				cacheKey.append(";");
			}
		}
		ICacheConn cacheConn = CacheEngine.getInstance().getCacheConn(
				DcsUtil.DCS_CACHE_NAME);

		// Without a cache connection there is nothing to delete, and the call returns without
		// doing anything.
		if (cacheConn != null) {
			cacheConn.delete(cacheKey.toString());
		}

	}

}
