package com.galrirel.common.database;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * JNDI方式数据库模板类
 *
 */
public final class JNDITemplate extends AbsDbTemplate {
	private static Logger logger = Logger.getLogger(JNDITemplate.class);
	/**
	 * Static field: every constructor call replaces the lookup name used by all JNDITemplate
	 * instances.
	 */
	private static String datasource = null;


	public JNDITemplate( String datasource) {
		JNDITemplate.datasource = datasource;
	}

	@Override
	protected Connection getConection() throws SQLException {
		Connection connection = null;
		try {
			// A new context is created on every call. NamingException becomes SQLException, which
			// keeps only its message, so doTransaction reports it as DbException.
			InitialContext ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup(datasource);
			connection = ds.getConnection();
		} catch (NamingException e) {
			throw new SQLException(e.getLocalizedMessage());
		}
		return connection;
	};
}
