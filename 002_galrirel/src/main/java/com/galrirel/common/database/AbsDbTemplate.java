/*
 * Runs a caller's database work inside one transaction. A subclass supplies the connection;
 * doTransaction turns off auto-commit, gives the ITransDealor a SqlDealer wrapping that
 * connection, and commits once deal returns. A SQLException rolls back and is rethrown as
 * DbException, LogicException passes through unchanged, other exceptions are wrapped in
 * RuntimeException, and the finally block closes any connection obtained.
 */
package com.galrirel.common.database;

import com.galrirel.common.exception.DbException;
import com.galrirel.common.exception.LogicException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 数据库事务封装抽象类
 * 
 *
 */
public abstract class AbsDbTemplate implements IDbTemplate {

	private static Logger logger = Logger.getLogger(AbsDbTemplate.class);
 
	/**
	 * 获取数据库连接
	 * @return
	 * @throws SQLException
	 */
	abstract Connection getConection() throws SQLException;

	public final void doTransaction(ITransDealor dealor) {
		Connection con = null;
		try {
			con = getConection();
			con.setAutoCommit(false);
			SqlDealer sqlDealer = new SqlDealer(con);
			dealor.deal(sqlDealer);
			con.commit();
		} catch (SQLException e) {
			if (con != null)
				try {
					con.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			throw new DbException("数据库错误:" + e.getLocalizedMessage(), e);
		} catch (LogicException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("运行错误:" + e.getLocalizedMessage(), e);
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
				throw new DbException("数据库错误:" + e.getLocalizedMessage(), e);
			}
		}
	}
 
}
