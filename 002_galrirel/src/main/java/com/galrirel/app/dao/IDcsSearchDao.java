package com.galrirel.app.dao;

import java.sql.SQLException;

/**
 * Searches content by name/value pairs held in the stored XML and returns matching content ids.
 * The overloads add ordering, a modified-date range and row counts.
 */
public interface IDcsSearchDao {

	/**
	 * 根据keys从数据库查询该key下相对应的内容
	 * 
	 * @param keys
	 * @return resultIds
	 * @throws SQLException
	 */
	public String[] getContentIds(String[][] keys) throws SQLException;
	
	/**
	 * 根据keys从数据库查询该key下相对应的内容
	 * @param keys
	 * @return resultIds
	 * @throws SQLException
	 */
	public String[] getContentIds(String[][] keys, String sortKey,
			String orderby, String startTime, String endTime, String limit) throws SQLException ;
	
	/**
	 * Like the sort-key variant, but the order is always by last modified date.
	 */
	public String[] getContentIds(String[][] keys, String orderby,
			String startTime, String endTime, String limit) throws SQLException;
	/**
	 * 根据keys从数据库查询该key下相对应的内容
	 * @param keys:内容模型字段属性
	 * @param sortKey:内容模型字段（非空即传递）
	 * @param orderby:使用正序（非空即传递）
	 * @param startTime:最后发布时间的起始时间（非空即传递）
	 * @param endTime：最后发布时间的截止时间（非空即传递）
	 * @param start：开始位置
	 * @param num:一共显示几条
	 * @throws SQLException
	 */
	public String[] getContentIds(String[][] keys,String sortKey ,
			String orderby,String startTime,String endTime,String start,String num) throws SQLException;
}
