package com.galrirel.stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * STAND-IN for SQL Server (not a TDS client): takes the jdbc:jtds:sqlserver://host:port/db URLs
 * that DatabaseEngine builds and opens the H2 database that SqlServerStub serves at the same
 * host:port, in MSSQLServer mode. Any login is accepted. Registering it drops the other drivers
 * that accept such URLs (jTDS), so it wins whatever the load order.
 */
public class SqlServerStubDriver implements Driver {

	static final String PREFIX = "jdbc:jtds:sqlserver://";

	/** Database settings, the same for the server's own connection and every client. */
	static final String SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

	static {
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			// jTDS is not on the class path: nothing to displace
		}
		try {
			for (Driver driver : Collections.list(DriverManager.getDrivers()))
				if (driver.acceptsURL(PREFIX + "localhost/db"))
					DriverManager.deregisterDriver(driver);
			DriverManager.registerDriver(new SqlServerStubDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String rest = url.substring(PREFIX.length()).split(";")[0];
		int slash = rest.indexOf('/');
		String h2 = "jdbc:h2:tcp://" + rest.substring(0, slash) + "/mem:" + rest.substring(slash + 1) + SETTINGS;
		Properties login = new Properties();
		login.setProperty("user", "sa");
		login.setProperty("password", "");
		return new org.h2.Driver().connect(h2, login);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
