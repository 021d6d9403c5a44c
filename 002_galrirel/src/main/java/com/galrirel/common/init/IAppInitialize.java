/*
 * Contract for loading the app's log4j, database, application and cache settings from named
 * resources and handing out the loaded results.
 */
package com.galrirel.common.init;

import com.galrirel.common.database.DatabaseEngine;

import java.util.Properties;

public interface IAppInitialize 
{
	/**
	 * Init-parameter names under which the servlet looks up each resource path.
	 */
	public static String LOG4J_CONFIG_PATH = "log4j-path";
	public static String ACTION_CONFIG_PATH = "action-path";
	public static String VELOCITY_CONFIG_PATH = "velocity-path";
	public static String JDBC_CONFIG_PATH = "jdbc-path";
	public static String APP_CONFIG_PATH = "app-path";
	public static String CACHE_CONFIG_PATH = "cache-path";

	public void initDatabase(DatabaseEngine.DataConType contype, String configPath);
	public void initLog4j(String configPath);
	public void initAppConfig(String configPath);
	public void initCacheConfig(String configPath);

	/**
	 * Both getters return null until the matching init call has succeeded.
	 */
	public DatabaseEngine getDatabaseEngine();
	public Properties getAppProperties();
}
