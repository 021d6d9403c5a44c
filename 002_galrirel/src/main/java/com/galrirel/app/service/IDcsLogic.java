package com.galrirel.app.service;

import java.util.Map;

/**
 * 通过logic类处理缓存问题
 *
 */
public interface IDcsLogic {
	
	/**
	 * <p>获得数据内容缓存对象，主要为了以空间换取时间，提高访问效率<p>
	 * @param contentId 内容Id
	 * @return 内容Map，没有内容时返回null
	 */
	public Map getContentBeanById(String contentId);
	
	/**
	 * <p>获得数据内容缓存对象中指定key的值<p>
	 * @param contentId 内容Id
	 * @param key 要查找的key，也会在嵌套的Map中查找
	 * @return key对应的值，找不到时返回空字符串
	 */
	public String getContentBeanById(String contentId,String key);
	
	/**
	 * <p>根据分类Id获得分类下的所有内容Id列表<p>
	 * @param categoryId 分类Id
	 * @return String[] 内容Id数组
	 */
	public String[] getContentByCategoryId(String categoryId);
	
	/**
	 * 更新contents对象缓存
	 */
	public void  setContentBeanById(String contentId);
	
	/**
	 * 更新contents对象缓存（仅当缓存中已存在时）
	 */
	public void  setContentByDcsId(String contentId);
	
}
