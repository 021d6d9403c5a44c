/*
 * Gives AbsDbTemplate's transactions their connections from a supplied DataSource, such as a DBCP
 * pool built by DatabaseEngine. A null source is logged and reported as a SQLException, which
 * doTransaction turns into a DbException.
 */
package com.galrirel.common.database;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public final class JDBCTemplate extends AbsDbTemplate {

	private DataSource baseDS = null;
	private Logger logger = Logger.getLogger(JDBCTemplate.class);

	public JDBCTemplate(DataSource baseDS) {
		this.baseDS = baseDS;
	}

	@Override
	protected Connection getConection() throws SQLException {
		Connection connection = null;
		if (baseDS != null) {
			connection = baseDS.getConnection();
		} else {
			logger.error("initDatasource failure! baseDs is null.");
			throw new SQLException("DataSource is null!");
		}
		return connection;
	}	
}
