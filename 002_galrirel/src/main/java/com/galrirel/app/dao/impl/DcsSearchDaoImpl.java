/*
 * Turns key rows and optional filters into SQL text that selects ContentID from CONTENT_BEANS,
 * runs it through the SqlDealer given to the constructor, and returns the ids as strings, or null
 * when no row comes back. Each row of exactly three values adds one condition ending in " and ":
 * an equality form when the third value equals DcsUtil.dcsOperate, otherwise a LIKE form wrapped
 * in %. Key and date values go into quoted literals after escapeSql. Sort column, direction and
 * counts are concatenated unquoted, so checkColumn, checkOrder and checkNumber check them first. A
 * closing " 1=1" completes the chain of conditions before the order by.
 */
package com.galrirel.app.dao.impl;

import com.galrirel.app.dao.IDcsSearchDao;
import com.galrirel.common.database.SqlDealer;
import com.galrirel.common.util.DcsUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索组件实现类
 * 
 */
public class DcsSearchDaoImpl implements IDcsSearchDao {
	
	/**
	 * Runs each finished SQL string; set once by the constructor.
	 */
	private SqlDealer sqlDealer = null;
	
	public DcsSearchDaoImpl(SqlDealer sqlDealer) {
		this.sqlDealer = sqlDealer;
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside its quoted literal, so it's becomes
		// it''s.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 校验排序字段名，只允许字母、数字、下划线和点
	 */
	private static String checkColumn(String value) throws SQLException {
		// Null or empty means no sort column and passes through untouched. Other input is trimmed
		// and may hold only letters, digits, _ or ., so "t.Title" passes while "Title desc" or a
		// blank "  " throws SQLException.
		if (value == null || "".equals(value)) {
			return value;
		}
		String v = value.trim();
		if (v.length() == 0) {
			throw new SQLException("Invalid sort column: " + value);
		}
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
				throw new SQLException("Invalid sort column: " + value);
			}
		}
		return v;
	}
	
	/**
	 * 校验排序方向，只允许ASC或DESC
	 */
	private static String checkOrder(String value) throws SQLException {
		// Only asc or desc, in any case, pass; they are trimmed with their case kept, so " Desc "
		// returns "Desc". Null or empty passes through as no direction.
		if (value == null || "".equals(value)) {
			return value;
		}
		String v = value.trim();
		if ("asc".equalsIgnoreCase(v) || "desc".equalsIgnoreCase(v)) {
			return v;
		}
		throw new SQLException("Invalid sort order: " + value);
	}
	
	/**
	 * 校验条数参数，只允许整数
	 */
	private static String checkNumber(String value) throws SQLException {
		// Parses the trimmed text and writes the int back, so " 007" becomes "7". Anything
		// Integer.parseInt rejects, including values beyond int range, throws SQLException.
		if (value == null || "".equals(value)) {
			return value;
		}
		try {
			return String.valueOf(Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid number: " + value);
		}
	}
	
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
	public String[] getContentIds(String[][] keys,String sortKey ,String orderby
			,String startTime,String endTime,String start,String num ) throws SQLException {
		// The checks run before the null-keys test, so an invalid sort value throws even when keys
		// is null. start and num must parse as integers for the paging arithmetic below.
		sortKey = checkColumn(sortKey);
		orderby = checkOrder(orderby);
		num = checkNumber(num);
		
		String[] resultArray = null;
		
		if (keys == null) {
			return null;
		}
		List<HashMap<String, Object>> result = null;
		StringBuffer resultStr = new StringBuffer();
		
		resultStr.append("where ");
		for (int i = 0; i < keys.length; i++) {
			
			String[] keysOne = keys[i];
			
			// Rows that do not hold exactly three values add no condition.
			if (keysOne.length == 3) {
				if (keysOne[2].equals(DcsUtil.dcsOperate)) { 
					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsOperate).append(" ");

					resultStr.append("\'").append(DcsUtil.dcsName).append(
							escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
					.append(DcsUtil.dcsEndValue).append("\'");
					resultStr.append(" and ");
				} else {
					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsLikeOperate).append(" ");

					resultStr.append("\'").append("%").append(DcsUtil.dcsName)
							.append(escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
							.append("%\'");
					resultStr.append(" and ");
				}
		}
	}
		// An empty startTime or endTime adds no bound on LastModifiedDate.
		if(!"".equals(startTime)){
			resultStr.append(" LastModifiedDate >=\'").append(escapeSql(startTime)).append("\' and ");
		}
		if(!"".equals(endTime)){
			resultStr.append(" LastModifiedDate <=\'").append(escapeSql(endTime)).append("\' and ");
		}
		// ContentID is always the first sort column, so rows come in id order before sortKey or
		// LastModifiedDate is applied. An empty orderby falls back to DESC.
		if(!"".equals(orderby)){
			if(!"".equals(sortKey)){
				resultStr.append(" 1=1 order by ContentID,").append(sortKey).append(" ").append(orderby);
			}else{
				resultStr.append(" 1=1 order by ContentID, LastModifiedDate ").append(orderby);
			}
		}else{
			if(!"".equals(sortKey)){
				resultStr.append(" 1=1 order by ContentID,").append(sortKey).append(" ").append(" DESC");
			}else{
				resultStr.append(" 1=1 order by ContentID, LastModifiedDate Desc ");
			}
		}
		// s counts the rows of earlier pages, with start as a page index. Start 2 and num 10 give
		// s = 20; the subquery's TOP (20) ids are the 20 lowest matches, because ContentID sorts
		// first, and the next 10 must exceed their MAX.
		int s = (Integer.valueOf(start))*(Integer.valueOf(num));
		String sql = "SELECT TOP "+ num +" ContentID FROM CONTENT_BEANS WHERE (ContentID > (SELECT MAX(ContentID) FROM (SELECT TOP ("+ s +") ContentID FROM CONTENT_BEANS "+ resultStr.toString() +") AS T)) ORDER BY ContentID";
		String countSql = "";
		if(!"".equals(resultStr.toString())){
			// countSql is the WHERE clause without its ORDER BY and ends in " 1=1 ". The queries
			// below extend it with "and".
			// The last "order by" is the clause itself; a search value may hold the phrase too.
			if(resultStr.toString().lastIndexOf("order by")>0){
				countSql = resultStr.toString().substring(0, resultStr.toString().lastIndexOf("order by"));
			}
		}
		if(!"".equals(countSql)){
			// The first page needs no subquery, so the lower bound is just ContentID > 0.
			if((Integer.valueOf(start)==0)){
				if(!"".equals(orderby)){
					if(!"".equals(sortKey)){
						// Here sortKey follows ContentID with a fixed desc; the checked orderby
						// only decides whether this branch is taken.
						sql = "SELECT TOP "+ num +" ContentID FROM CONTENT_BEANS "+ countSql +" and (ContentID > 0) ORDER BY ContentID ," + sortKey + " desc";
					}else{
						sql = "SELECT TOP "+ num +" ContentID FROM CONTENT_BEANS "+ countSql +" and (ContentID > 0) ORDER BY ContentID";
					}
				}else{
					sql = "SELECT TOP "+ num +" ContentID FROM CONTENT_BEANS "+ countSql +" and (ContentID > 0) ORDER BY ContentID";
				}
			}else{
				if(!"".equals(orderby)){
					if(!"".equals(sortKey)){
						// The inner query uses the full resultStr, order by included, so its TOP
						// (s) rows follow the same id order. The outer filter reuses countSql.
						sql = "SELECT TOP "+ num +" ContentID FROM CONTENT_BEANS "+ countSql +" and (ContentID > (SELECT MAX(ContentID) FROM (SELECT TOP ("+ s +") ContentID FROM CONTENT_BEANS "+ resultStr.toString() +") AS T)) ORDER BY ContentID ," + sortKey + " desc";
					}else{
						sql = "SELECT TOP "+ num +" ContentID FROM CONTENT_BEANS "+ countSql +" and (ContentID > (SELECT MAX(ContentID) FROM (SELECT TOP ("+ s +") ContentID FROM CONTENT_BEANS "+ resultStr.toString() +") AS T)) ORDER BY ContentID";
					}
				}else{
					sql = "SELECT TOP "+ num +" ContentID FROM CONTENT_BEANS "+ countSql +" and (ContentID > (SELECT MAX(ContentID) FROM (SELECT TOP ("+ s +") ContentID FROM CONTENT_BEANS "+ resultStr.toString() +") AS T)) ORDER BY ContentID";
				}
			}
		}
		
		// The SQL is plain text with no bound parameters, which is why every value was escaped or
		// checked above.
		result = sqlDealer.executeQuery(sql);
		if (result != null && result.size() > 0) {
			resultArray = new String[result.size()];
			int i = 0;
			for (HashMap<String, Object> rec : result) {
				// Each ContentID becomes a string through String.valueOf, in the order the query
				// returned the rows.
				resultArray[i] = String.valueOf(rec.get("ContentID"));
				i++;
			}
		}
		return resultArray;
	}
	
	/**
	 * 根据keys从数据库查询该key下相对应的内容
	 * @param keys:内容模型字段属性
	 * @param sortKey:内容模型字段（非空即传递）
	 * @param orderby:使用正序（非空即传递）
	 * @param startTime:最后发布时间的起始时间（非空即传递）
	 * @param endTime：最后发布时间的截止时间（非空即传递）
	 * @param limit:一共显示几条
	 * @throws SQLException
	 */
	public String[] getContentIds(String[][] keys,String sortKey ,String orderby
			,String startTime,String endTime,String limit ) throws SQLException {
		// Same checks as the paging overload, with limit checked in place of num.
		sortKey = checkColumn(sortKey);
		orderby = checkOrder(orderby);
		limit = checkNumber(limit);
		String[] resultArray = null;
		if (keys == null) {
			return null;
		}
		List<HashMap<String, Object>> result = null;
		StringBuffer resultStr = new StringBuffer();
		resultStr.append("where ");
		for (int i = 0; i < keys.length; i++) {
			String[] keysOne = keys[i];
			if (keysOne.length == 3) {
				if (keysOne[2].equals(DcsUtil.dcsOperate)) {
					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsOperate).append(" ");
					resultStr.append("\'").append(DcsUtil.dcsName).append(
							escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
							.append(DcsUtil.dcsEndValue).append("\'");
					resultStr.append(" and ");
					
				} else {
					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsLikeOperate).append(" ");
					resultStr.append("\'").append("%").append(DcsUtil.dcsName)
							.append(escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					// Unlike the other overloads, the LIKE pattern here puts DcsUtil.dcsEndValue
					// after the value, before the closing %.
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
							.append(DcsUtil.dcsEndValue).append("%\'");
					resultStr.append(" and ");
				}
			}
		}
		if(!"".equals(startTime)){
			resultStr.append(" LastModifiedDate >=\'").append(escapeSql(startTime)).append("\' and ");
		}
		if(!"".equals(endTime)){
			resultStr.append(" LastModifiedDate <=\'").append(escapeSql(endTime)).append("\' and ");
		}
		if(!"".equals(orderby)){
			if(!"".equals(sortKey)){
				// This overload sorts by sortKey or LastModifiedDate alone, without ContentID
				// first.
				resultStr.append(" 1=1 order by ").append(sortKey).append(" ").append(orderby);
			}else{
				resultStr.append(" 1=1 order by LastModifiedDate ").append(orderby);
			}
		}else{
			if(!"".equals(sortKey)){
				resultStr.append(" 1=1 order by ").append(sortKey).append(" ").append(" DESC");
			}else{
				resultStr.append(" 1=1 order by LastModifiedDate Desc");
			}
		}
		String sql = DcsUtil.dcssql;
		// A non-empty limit goes between DcsUtil.dcsselect and DcsUtil.dcsColumn. A caller's " 5"
		// arrives here as "5" and becomes dcsselect + "5" + dcsColumn + the where clause.
		// Otherwise the where clause follows DcsUtil.dcssql.
		if(!"".equals(limit)){
			sql = DcsUtil.dcsselect + limit + DcsUtil.dcsColumn
			+ resultStr.toString();
		}else{
			sql = DcsUtil.dcssql + resultStr.toString();
		}
		
		result = sqlDealer.executeQuery(sql);
		if (result != null && result.size() > 0) {
			resultArray = new String[result.size()];
			int i = 0;
			for (HashMap<String, Object> rec : result) {
				resultArray[i] = String.valueOf(rec.get("ContentID"));
				i++;
			}
		}
		return resultArray;
	}
	
	public String[] getContentIds(String[][] keys, String orderby
			,String startTime,String endTime,String limit)
			throws SQLException {
		// There is no sort key here: orderby only sets the direction on LastModifiedDate, and an
		// empty value means Desc.
		orderby = checkOrder(orderby);
		limit = checkNumber(limit);
		String[] resultArray = null;
		if (keys == null) {
			return null;
		}
		List<HashMap<String, Object>> result = null;
		StringBuffer resultStr = new StringBuffer();
		resultStr.append("where ");
		for (int i = 0; i < keys.length; i++) {

			String[] keysOne = keys[i];

			if (keysOne.length == 3) {

				if (keysOne[2].equals(DcsUtil.dcsOperate)) {

					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsOperate).append(" ");

					resultStr.append("\'").append(DcsUtil.dcsName).append(
							escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
					.append(DcsUtil.dcsEndValue).append("\'");
					resultStr.append(" and ");
				} else {
					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsLikeOperate).append(" ");

					resultStr.append("\'").append("%").append(DcsUtil.dcsName)
							.append(escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
							.append("%\'");
					resultStr.append(" and ");
				}
			}

		}
		if(!"".equals(startTime)){
			resultStr.append(" LastModifiedDate >=\'").append(escapeSql(startTime)).append("\' and ");
		}
		if(!"".equals(endTime)){
			resultStr.append(" LastModifiedDate <=\'").append(escapeSql(endTime)).append("\' and ");
		}
		if(!"".equals(orderby)){
			resultStr.append(" 1=1 order by LastModifiedDate ").append(orderby);
		}else{
			resultStr.append(" 1=1 order by LastModifiedDate Desc");
		}
		
		String sql = DcsUtil.dcssql;
		if(!"".equals(limit)){
			sql = DcsUtil.dcsselect + limit + DcsUtil.dcsColumn
			+ resultStr.toString();
		}else{
			sql = DcsUtil.dcssql + resultStr.toString();
		}
		result = sqlDealer.executeQuery(sql);
		if (result != null && result.size() > 0) {
			resultArray = new String[result.size()];
			int i = 0;
			for (HashMap<String, Object> rec : result) {
				resultArray[i] = String.valueOf(rec.get("ContentID"));
				i++;
			}
		}
		return resultArray;
	}

	/**
	 * 在xml数据中根据key查询该key下相对应的内容
	 * @param keys
	 * @return contentId
	 * @throws SQLException
	 */
	public String[] getContentIds(String[][] keys) throws SQLException {
		
		// The plainest search: key conditions only, with no dates or limit, newest
		// LastModifiedDate first.
		String[] resultArray = null;

		if (keys == null) {
			return null;
		}
		List<HashMap<String, Object>> result = null;
		StringBuffer resultStr = new StringBuffer();
		resultStr.append("where ");
		for (int i = 0; i < keys.length; i++) {

			String[] keysOne = keys[i];

			if (keysOne.length == 3) {

				if (keysOne[2].equals(DcsUtil.dcsOperate)) {

					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsOperate).append(" ");

					resultStr.append("\'").append(DcsUtil.dcsName).append(
							escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
							.append(DcsUtil.dcsEndValue).append("\'");
					resultStr.append(" and ");
				} else {
					resultStr.append(DcsUtil.dcsCondition).append(" ").append(
							DcsUtil.dcsLikeOperate).append(" ");

					resultStr.append("\'").append("%").append(DcsUtil.dcsName)
							.append(escapeSql(keysOne[0])).append(DcsUtil.dcsEndName);
					resultStr.append(DcsUtil.dcsValue).append(escapeSql(keysOne[1]))
							.append("%\'");
					resultStr.append(" and ");
				}
			}
		}
		// The trailing " 1=1" closes the last " and". With no three-value rows the clause reads
		// "where  1=1 order by ...", which matches every row.
		resultStr.append(" 1=1 order by LastModifiedDate Desc");
		String sql = DcsUtil.dcssql + resultStr.toString();
		result = sqlDealer.executeQuery(sql);
		if (result != null && result.size() > 0) {
			resultArray = new String[result.size()];
			int i = 0;
			for (HashMap<String, Object> rec : result) {
				resultArray[i] = String.valueOf(rec.get("ContentID"));
				i++;
			}
		}
		return resultArray;
	}
}
