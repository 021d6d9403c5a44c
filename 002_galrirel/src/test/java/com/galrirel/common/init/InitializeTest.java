package com.galrirel.common.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrirel.app.application.DcsApplication;
import com.galrirel.common.cache.CacheEngine;
import com.galrirel.common.database.DatabaseEngine;
import com.galrirel.common.database.IDbTemplate;
import com.galrirel.common.database.JNDITemplate;
import com.galrirel.stubs.SqlServerStub;

import java.util.Arrays;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Init without a container: from the class path (engine=JNDI, Jetty's JNDI) and from files.
 */
public class InitializeTest {

	@Test
	public void classLoaderThenFileSystemInitialize() throws Exception {
		SqlServerStub.start(1433, "dcs", "../stubs/rows.sql");
		// This property makes every new InitialContext use Jetty's in-memory JNDI, which supports
		// binding without a server.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setUrl("jdbc:jtds:sqlserver://127.0.0.1:1433/dcs");
		// Binding comes before initDatabase so that the data source is already available when
		// initialization runs.
		new InitialContext().createSubcontext("jdbc").bind("dcs", dataSource);

		IAppInitialize classPath = ClassLoaderInitialize.getInstance();
		classPath.initDatabase(DatabaseEngine.DataConType.JNDI, "jndi.ini");
		// a missing config is an error, and a later init still runs
		try {
			classPath.initAppConfig("missing.properties");
			throw new AssertionError("initialized");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("missing.properties"));
		}
		classPath.initAppConfig("app.properties");
		assertEquals("dcs", classPath.getAppProperties().getProperty("site"));
		// No cache has been configured yet, so getCacheConn returns null and DcsApplication has to
		// read from the database.
		assertNull(CacheEngine.getInstance().getCacheConn("dcscache"));
		assertEquals("Ann", DcsApplication.getContentBeanById("1", "author"));
		// a template keeps its own name when another is made
		IDbTemplate dcs = DatabaseEngine.getInstance().createTemplate("dcs_db");
		// Creating a template for another JNDI name must not change the existing dcs template,
		// which the next query then uses.
		new JNDITemplate("jdbc/other");
		dcs.doTransaction(d -> d.executeQuery("select ContentID from CONTENT_BEANS"));
		// The date range narrows the "news" matches to ids 2 and 1.
		assertEquals("[2, 1]", Arrays.toString(DcsApplication.researchContent(new String[][] { { "type", "news", "like" } },
				"2024-01-01", "2024-02-28")));

		IAppInitialize files = FileSystemInitialize.getInstance();
		files.initLog4j("src/main/webapp/WEB-INF/log4j.properties");
		files.initCacheConfig("src/main/webapp/WEB-INF/cache.ini");
		files.initDatabase(DatabaseEngine.DataConType.DBCP, "../stubs/src/main/webapp/WEB-INF/jdbc.ini");
		// These checks come after the file-system calls above, which have added log4j appenders
		// and the dcscache connection.
		assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
		assertNotNull(CacheEngine.getInstance().getCacheConn("dcscache"));
		assertEquals("[10]", Arrays.toString(DcsApplication.researchContent(new String[][] { { "id", "3", "like" } })));
	}
}
