/*
 * Sets up the app when the servlet starts. It loads log4j, database, application and cache
 * settings from the resources named in init parameters, then may start the multicast listener,
 * which destroy stops. Request handling does nothing; GET is passed to the empty POST handler.
 */
package com.galrirel.common.servlet;

import com.galrirel.common.database.DatabaseEngine;
import com.galrirel.common.init.IAppInitialize;
import com.galrirel.common.init.ServletInitialize;
import com.galrirel.common.listen.DcsMulticastListen;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public final class DcsInitServlet extends HttpServlet
{
	private static Logger logger = Logger.getLogger(DcsInitServlet.class);
	public DcsMulticastListen dcsMultListen;
	private final static String DCSIPS="ips";
	private final static String DCSPORT="port";
	private final static String DCSSWITCH="dcsswitch";

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		final String log4jConfigPath = config.getInitParameter(IAppInitialize.LOG4J_CONFIG_PATH);
		final String jdbcConfigPath = config.getInitParameter(IAppInitialize.JDBC_CONFIG_PATH);
		final String cacheConfigPath = config.getInitParameter(IAppInitialize.CACHE_CONFIG_PATH);
		final String appConfigPath = config.getInitParameter(IAppInitialize.APP_CONFIG_PATH);
		final IAppInitialize initializer = ServletInitialize.getInstance(config.getServletContext());

		// Each loader is called only when its parameter is present; a failing one throws
		// IllegalStateException out of init, which skips every later step including the listener.
		if(log4jConfigPath != null){
			initializer.initLog4j(log4jConfigPath);
		}
		if(jdbcConfigPath != null){
			initializer.initDatabase(DatabaseEngine.DataConType.DBCP, jdbcConfigPath);
		}
		if(appConfigPath != null){
			initializer.initAppConfig(appConfigPath);
		}
		if(cacheConfigPath != null){
			initializer.initCacheConfig(cacheConfigPath);
		}

		final String ips=config.getInitParameter(DCSIPS);
		final String port=config.getInitParameter(DCSPORT);
		final String dcsswitch =config.getInitParameter(DCSSWITCH);
		// Boolean.valueOf ignores case, so 'true' or 'TRUE' enable the listener and a missing
		// switch disables it; the port and address checks repeat those in startListen.
		if(Boolean.valueOf(dcsswitch)&&!(port==null||"".equals(port))&&!(ips==null||"".equals(ips))){
			dcsMultListen = new DcsMulticastListen(port, ips);
			dcsMultListen.startListen();
		}
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		doPost(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
	}

	@Override
	public void destroy()
	{
		// Null when the listener was never started.
		if(dcsMultListen!=null){
			dcsMultListen.endListen();
		}
	}
}
