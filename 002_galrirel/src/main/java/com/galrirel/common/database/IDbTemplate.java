package com.galrirel.common.database;

/**
 * 数据库事务接口
 *
 */
public interface IDbTemplate {
	/**
	 * 事务处理方法
	 * @param dealor
	 */
	void doTransaction(ITransDealor dealor);
}
