/*
 * Loads the app's configuration resources through a stream opener that each subclass supplies.
 * Every init method hands initDealer a callback. initDealer opens the stream, runs the callback,
 * closes the stream and turns any failure into an IllegalStateException. App properties, the
 * database engine and the cache engine are kept in fields and set only on the first successful
 * call, while log4j is reconfigured on every call. The init methods synchronize on the instance.
 */
package com.galrirel.common.init;

import com.galrirel.common.cache.CacheEngine;
import com.galrirel.common.database.DatabaseEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public abstract class AbsAppInitialize implements IAppInitialize
{
	/**
	 * Callback that consumes an opened stream; initDealer owns the stream and closes it
	 * afterwards.
	 */
	private static abstract class InputStreamDealor
	{
		abstract void dealor(InputStream input) throws Exception;
	}

	protected DatabaseEngine databaseEngine = null;
	protected Properties appProperties = null;
	protected CacheEngine cacheEngine = null;

	@Override
	public final DatabaseEngine getDatabaseEngine(){
		return databaseEngine;
	}

	@Override
	public final Properties getAppProperties(){
		return appProperties;
	}

	@Override
	public final synchronized void initAppConfig(String configPath) {
		initDealer(configPath, new InputStreamDealor(){
			void dealor(InputStream input) throws Exception {
				if(appProperties == null){
					final Properties properties = new Properties();
					properties.load(input);
					// Assigned only after load succeeds, so a failed load leaves the field null
					// and a later call can retry.
					appProperties = properties;
				}
			}
		});
	}

	@Override
	public final synchronized void initDatabase(final DatabaseEngine.DataConType contype, String configPath){
		initDealer(configPath, new InputStreamDealor(){
			void dealor(InputStream input) throws Exception {
        		// Once set, later calls still open the stream but skip initialization.
        		if(databaseEngine == null){
					DatabaseEngine.getInstance().initDatabase(input);	//初始化数据库
    				databaseEngine = DatabaseEngine.getInstance();
    			}
			}
		});
	}

	@Override
	public final synchronized void initLog4j(String configPath){
		initDealer(configPath, new InputStreamDealor(){
			void dealor(InputStream input) throws Exception {
				// Unlike the other loaders there is no guard, so each call replaces the log4j
				// settings.
				final Properties properties = new Properties();
				properties.load(input);
				PropertyConfigurator.configure(properties);
			}
		});
	}

	@Override
	public final synchronized void initCacheConfig(String cacheConfigPath){
		initDealer(cacheConfigPath, new InputStreamDealor(){
			void dealor(InputStream input) throws Exception {
			    if(cacheEngine == null){
	    			CacheEngine.getInstance().init(input);
	    			cacheEngine = CacheEngine.getInstance();
			    }
			}
		});
	}

	protected abstract InputStream getInputStream(String filename)
	throws IOException;

	private void initDealer(String configPath, InputStreamDealor dealor) {
		InputStream input = null;
		try {
    		input = getInputStream(configPath);
    		// a resource that isn't there gives no stream
    		if (input == null) throw new FileNotFoundException(configPath);
			dealor.dealor(input);
		} catch (IOException e) {
			throw new IllegalStateException("Could not read " + configPath, e);
		} catch (Exception e) {
			throw new IllegalStateException("Could not initialize from " + configPath, e);
		} finally{
			try {
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
