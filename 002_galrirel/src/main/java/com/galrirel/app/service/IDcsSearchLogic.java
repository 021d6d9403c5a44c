package com.galrirel.app.service;

/**
 * Every bound, order and count is a String, and each overload hands them to the search DAO
 * unchanged, one transaction per call. Nothing here parses or validates them, so the accepted
 * format is whatever the DAO accepts. keyMap rows are [type, value] pairs.
 */
public interface IDcsSearchLogic {

	/**
	 * 返回符合查询条件的内容ID矩阵（查询所有）
	 * 
	 * @param keyMap
	 *            查询条件的矩阵 [资源类型，值]
	 * @return 结果内容ID矩阵
	 */
	public String[] getContentIds(String[][] keyMap);

	/**
	 * 返回符合查询条件的一定区间的内容ID矩阵
	 * 
	 * @param keyMap
	 *            查询条件的矩阵 [资源类型，值]
	 * @param orderby 正序or倒序
	 * @param startTime
	 *            查询的开始时间timestamps
	 * @param endTime
	 *            查询的结束时间timestamps
	 * @param limit
	 *            查询数量
	 * @return 结果内容ID矩阵
	 */
	public String[] getContentIds(String[][] keyMap, String orderby, String startTime, String endTime, String limit);

	/**
	 * 返回符合查询条件的一定区间的内容ID矩阵
	 * @param keyMap 查询条件的矩阵 [资源类型，值]
	 * @param sortKey 排序的字段值
	 * @param orderby 正序or倒序 例 ASC or DESC
	 * @param startTime  查询的开始时间timestamps
	 * @param endTime  查询的结束时间timestamps
	 * @param limit  查询数量
	 * @return 结果内容ID矩阵
	 */
	public String[] getContentIds(String[][] keyMap, String sortKey, String orderby, String startTime, String endTime, String limit);
	
	/**
	 * 返回符合查询条件的排序好的一定区间的内容ID矩阵
	 * 
	 * @param keyMap
	 *            查询条件的矩阵 [资源类型，值]
	 * @param sortKey  排序的字段值
	 * @param orderby 正序or倒序 例 ASC or DESC
	 * @param startTime
	 *            查询的开始时间timestamps
	 * @param endTime
	 *            查询的结束时间timestamps
	 * @param start
	 *            查询的开始位置
	 * @param num
	 *            查询数量
	 * @return 结果内容ID矩阵
	 */
	public String[] getContentIds(String[][] keyMap, String sortKey, String orderby, String startTime, String endTime, String start, String num);
}
