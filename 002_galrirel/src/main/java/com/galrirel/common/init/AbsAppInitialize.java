package com.galrirel.common.init;

import com.galrirel.common.cache.CacheEngine;
import com.galrirel.common.database.DatabaseEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public abstract class AbsAppInitialize implements IAppInitialize
{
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
					appProperties = new Properties();
					appProperties.load(input);
				}
			}
		});
	}

	@Override
	public final synchronized void initDatabase(final DatabaseEngine.DataConType contype, String configPath){
		initDealer(configPath, new InputStreamDealor(){
			void dealor(InputStream input) throws Exception {
        		if(databaseEngine == null){
    				databaseEngine = DatabaseEngine.getInstance();
					databaseEngine.initDatabase(input);	//初始化数据库
    			}
			}
		});
	}

	@Override
	public final synchronized void initLog4j(String configPath){
		initDealer(configPath, new InputStreamDealor(){
			void dealor(InputStream input) throws Exception {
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
	    			cacheEngine = CacheEngine.getInstance();
	    			cacheEngine.init(input);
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
			dealor.dealor(input);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
