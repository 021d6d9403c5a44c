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
	 * The JNDI name this template looks its data source up by.
	 */
	private String datasource = null;


	public JNDITemplate( String datasource) {
		this.datasource = datasource;
	}

	@Override
	protected Connection getConection() throws SQLException {
		Connection connection = null;
		try {
			// A new context is created on every call and closed after it. NamingException becomes
			// SQLException, which keeps only its message, so doTransaction reports it as DbException.
			InitialContext ctx = new InitialContext();
			try {
				DataSource ds = (DataSource) ctx.lookup(datasource);
				connection = ds.getConnection();
			} finally {
				ctx.close();
			}
		} catch (NamingException e) {
			throw new SQLException(e.getLocalizedMessage());
		}
		return connection;
	}
}
