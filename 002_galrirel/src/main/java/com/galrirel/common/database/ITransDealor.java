package com.galrirel.common.database;

import java.sql.SQLException;

/**
 * 事务处理接口
 * 单个transdealor对象应包含某一个业务的所有数据库操作
 * 
 *
 */
public interface ITransDealor {
	/**
	 * @param sqlDealer
	 * @throws SQLException
	 */
	void deal(SqlDealer sqlDealer) throws SQLException;
}
