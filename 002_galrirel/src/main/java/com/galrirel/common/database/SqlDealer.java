/*
 * Runs SQL on the single connection a transaction owns, so every statement shares that
 * transaction's commit or rollback. Each public method goes through doExcute, which prepares the
 * statement, binds parameters by position, hands the statement to a small strategy object, and
 * closes it afterwards. Queries turn each row into a column-name map, plain executes return
 * nothing, and executeForUpdate carries its row count back through the same list-of-maps shape.
 */
package com.galrirel.common.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.jtds.jdbc.ClobImpl;

/**
 * SQL操作处理类 处理和某一个连接相关的所有数据库操作
 * 
 *
 */
public final class SqlDealer {

	/**
     * 数据库连接对象
     */
	private Connection con = null;
	/**
	 * 构造函数 初始化
	 * 
	 * @param con
	 */
	SqlDealer(Connection con) {
		// AbsDbTemplate.doTransaction commits and closes this connection; this class only prepares
		// statements on it.
		this.con = con;
	}

	/**
	 * 查询
	 * 
	 * @param sql
	 * @return 返回List<HashMap<String,Object>>
	 * @throws SQLException
	 */
	public List<HashMap<String, Object>> executeQuery(String sql)
			throws SQLException {
		// A null parameter list makes doExcute skip binding.
		return executeQuery(sql, null);
	}

	/**
	 * 参数化查询
	 * 
	 * @param sql
	 * @param pars
	 * @return
	 * @throws SQLException
	 */
	public List<HashMap<String, Object>> executeQuery(String sql,
			List<Object> pars) throws SQLException {
		// The result is null rather than empty when sql or the connection is null, because
		// doExcute then runs nothing.
		List<HashMap<String, Object>> result = doExcute(sql, pars,
				new IStatementDealor() {

					@Override
					public List<HashMap<String, Object>> deal(
							PreparedStatement stmt) throws SQLException {
						ResultSet resultSet = null;
						try {
							resultSet = stmt.executeQuery();
							List<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
							while (resultSet.next()) {
								HashMap<String, Object> colVals = new HashMap<String, Object>();
								// Keys come from getColumnName, so two columns with the same name,
								// such as id from two joined tables, collapse into one entry
								// holding the later column's value.
								for (int i = 1; i <= resultSet.getMetaData()
										.getColumnCount(); i++) {
									colVals.put(resultSet.getMetaData()
											.getColumnName(i),
											resultSet.getObject(i));
								}
								results.add(colVals);
							}
							return results;
						} finally {
							// Only the result set is closed here; doExcute's finally block closes
							// the statement.
							if (resultSet != null){
								resultSet.close();
							}	
						}
					}
				});

		return result;
	}

	/**
	 * 非查询外执行
	 * 
	 * @param sql
	 * @throws SQLException
	 */
	public void execute(String sql) throws SQLException {
		execute(sql, null);
	}

	/**
	 * 参数化非查询外执行
	 * 
	 * @param sql
	 * @param pars
	 * @throws SQLException
	 */
	public void execute(String sql, List<Object> pars) throws SQLException {
		doExcute(sql, pars, new IStatementDealor() {

			@Override
			public List<HashMap<String, Object>> deal(PreparedStatement stmt)
					throws SQLException {
				// The boolean from execute is dropped, so use executeQuery to read any rows.
				stmt.execute();
				return null;
			}

		});
	}

	/**
	 * 参数化非查询外执行
	 * 
	 * @param sql
	 * @param pars
	 * @return 执行更新条数
	 * @throws SQLException
	 */
	public int executeForUpdate(String sql, List<Object> pars)
			throws SQLException {
		List<HashMap<String, Object>> result = doExcute(sql, pars,
				new IStatementDealor() {

					@Override
					public List<HashMap<String, Object>> deal(
							PreparedStatement stmt) throws SQLException {
						// The count is boxed under the key count to fit the shared return type;
						// for example, an UPDATE touching 3 rows yields [{count=3}].
						int num = stmt.executeUpdate();
						List<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("count", num);
						results.add(map);
						return results;
					}

				});
		// A null result, from a null sql or connection, gives 0 rather than an error.
		int number = 0;
		if (result != null && result.size() > 0) {
			number = (Integer) result.get(0).get("count");
		}
		return number;
	}

	/**
	 * 执行sql ，并做相应处理
	 * 
	 * @param sql
	 * @param pars
	 * @param stateDealor
	 * @return
	 * @throws SQLException
	 */
	private List<HashMap<String, Object>> doExcute(String sql,
			List<Object> pars, IStatementDealor stateDealor)
			throws SQLException {
		// With a null sql or connection nothing runs and null is returned.
		if (sql != null && con != null) {
			PreparedStatement stmt = null;
			try {
				// 根据sql 获取statement
				stmt = con.prepareStatement(sql);

				if (stmt != null) {

					// 设置参数
					if (pars != null) {
						// JDBC parameter indexes start at 1, so list element i binds to
						// placeholder i + 1; for example, ["a", 5] sets the first ? to "a" and the
						// second to 5 as an int.
						for (int i = 0; i < pars.size(); i++) {

							// 取要设置参数的
							Object par = pars.get(i);
							// 根据参数的类型， 做不同的强制转换 调用不同的参数 设置方法
							if (par instanceof String) {
								stmt.setString(i + 1, (String) par);
							} else if (par instanceof Integer) {
								stmt.setInt(i + 1, (Integer) par);
							} else if (par instanceof Long) {
								stmt.setLong(i + 1, (Long) par);
							} else if (par instanceof Short) {
								stmt.setShort(i + 1, (Short) par);
							}else if(par instanceof ClobImpl){								
								stmt.setClob(i + 1, (ClobImpl) par);
							}else {
								// 其它的类型， 设置调Object
								stmt.setObject(i + 1, par);
							}

						}
					}
					// The strategy runs while the statement is still open, and the finally block
					// closes it after deal returns or throws.
					return stateDealor.deal(stmt);
				}
			} finally {
				if (stmt != null)
					stmt.close();
			}

		}
		return null;
	}

	/**
	 * sql 化statement 统一处理接口
	 * 
	 * 
	 */
	private interface IStatementDealor {
		/**
		 * Every strategy returns the same list-of-maps type, so strategies that produce no rows
		 * return null.
		 */
		List<HashMap<String, Object>> deal(PreparedStatement stmt)
				throws SQLException;
	}
}
