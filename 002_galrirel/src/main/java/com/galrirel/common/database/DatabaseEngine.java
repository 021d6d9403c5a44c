/*
 * Keeps one shared engine that reads an INI-style configuration, builds a DBCP connection pool for
 * each section whose engine value is DBCP, and hands out IDbTemplate objects by section name.
 * initDatabase must run first, because it stores the parsed configuration that createTemplate
 * reads and fills the pool map that DBCP templates draw from. Depending on the section's engine
 * value, createTemplate returns a JDBCTemplate over the cached pool or a JNDITemplate over the
 * section's datasource name.
 */
package com.galrirel.common.database;

import com.galrirel.common.exception.DbException;
import com.galrirel.common.init.IniFileBean;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 获取数据库连接池，获取数据库连接与常用sql执行
 * 
 * 
 */
public final class DatabaseEngine {
	
	//数据库配置文件关键字
	private static final String DB_TYPE = "dbtype";
	/**
	 * Keys read from each configuration section: DB_TYPE chooses the URL form built in initDBCP,
	 * and NAME_DB_ENGINE_TYPE chooses between DBCP and JNDI.
	 */
	private static final String DB_DRIVERCLASS = "dbdriver";
	private static final String DB_HOST = "host";
	private static final String DB_PORT = "port";
	private static final String DB_DBNAME = "dbname";
	private static final String DB_USERNAME = "username";
	private static final String DB_PASSWORD = "password";
	private static final String DB_MAX_ACTIVE = "maxActive";
	private static final String DB_MAX_IDLE = "maxIdle";
	private static final String DB_MAX_WAIT = "maxWait";
	private static final String DB_VALIDATION_QUERY = "validationQuery";
	private static final String DB_TEST_ONBORROW = "testOnBorrow";
	private static final String DB_TEST_ONRETURN = "testOnReturn";	
	private static final String DB_TEST_WHILEIDLE = "testWhileIdle";
	/**
	 * The engine value is upper-cased before DataConType.valueOf, so "dbcp" and "DBCP" both select
	 * DBCP.
	 */
	private static final String NAME_DB_ENGINE_TYPE = "engine";
	private static final String DB_DATASOURCE = "datasource";
	
	
	//获取数据库连接池类型
	public enum DataConType{DBCP,JNDI}
	
	// 属性配置文件读取类
	private IniFileBean iniBean=null;
	// 单例对象
	private static DatabaseEngine instance = new DatabaseEngine();

	// DBCP连接池缓存Map
	private HashMap<String, BasicDataSource> dbcpDatasources = new HashMap<String, BasicDataSource>();

	/**
	 * Private, so outside code can only reach the eagerly created static instance through
	 * getInstance.
	 */
	private DatabaseEngine() {
		// 空操作
	}

	/**
	 * 获取数据库连接池操作对象
	 * @return
	 */
	public static DatabaseEngine getInstance() {
		return instance;
	}

	/**
	 * 初始化数据库
	 * @param input
	 */
	public synchronized void initDatabase(InputStream input){
		//读取配置文件
		iniBean = new IniFileBean(input);
		//获取配置文件中所有数据库配置session
		String[] sessions=iniBean.getSections();
		//轮询获取所有session
		for(int i=0;i<sessions.length;i++){
			String section=sessions[i];
			// If the engine value matches no DataConType, the valueOf call below throws
			// IllegalArgumentException, and initDatabase does not catch it.
			IniFileBean.IniSection iniSection=iniBean.getSection(section);
			//获取连接池类型
			DataConType dsType=DataConType.valueOf(iniSection.getValue(NAME_DB_ENGINE_TYPE).toUpperCase());
			//创建不同类型连接池
			switch (dsType) {
			case DBCP:
				initDBCP(section, iniSection);
				break;
			// JNDI sections need no setup here, because their data source is looked up each time a
			// template fetches a connection.
			case JNDI:				
			default:
				break;
			}
		}
	}

	/**
	 * 构造函数
	 * @param input
	 */
	private DatabaseEngine(InputStream input) {
		// 读取文件
		iniBean = new IniFileBean(input);
	}

	/**
	 * 创建数据库操作模板类
	 * @param sectionName
	 * @return
	 */
	public IDbTemplate createTemplate(String sectionName){
		//模板对象定义
		IDbTemplate dbTemplate=null;
		
		//查询与校验
		if (sectionName == null || "".equals(sectionName.trim())){
			// Null, empty or whitespace-only names are rejected before the configuration is
			// consulted.
			throw new DbException("sectionName is null.");
		}
		// iniBean is assigned by initDatabase, so initDatabase must have run before this lookup.
		IniFileBean.IniSection iniSection=iniBean.getSection(sectionName);
		if(iniSection==null){
			throw new DbException("iniSection is null.");
		}
		String dbEngine = iniSection.getValue(NAME_DB_ENGINE_TYPE);
		if (dbEngine == null || "".equals(dbEngine.trim())){
			throw new DbException("Engine property in configure file is null or empty.");
		}
		
		DataConType dataType=null;
		try{
			dataType=DataConType.valueOf(dbEngine.toUpperCase());
			// 构造数据库模板连接
			switch (dataType) {
			case DBCP:
				// If no pool was built for this section, the map returns null, and the error
				// appears only when the template first asks for a connection, as a SQLException
				// from JDBCTemplate.
				dbTemplate = new JDBCTemplate(
						dbcpDatasources.get(sectionName));
				break;
			// For JNDI, the data source is looked up by the name the section gives.
			case JNDI:
				dbTemplate = new JNDITemplate(iniSection.getValue(DB_DATASOURCE));
				break;
			default:
				break;
			}
			
			
			return dbTemplate;
		}catch (IllegalArgumentException e) {
			throw new DbException("DataType in database config file is not valid.");
		}		
		
	}

	/**
	 * 数据源dbcp初始化
	 * @param sectionName
	 * @param iniSection
	 * 
	 */
	private synchronized void initDBCP(String sectionName,IniFileBean.IniSection iniSection) {
		// 获取数据库连接的配置信息
		String host = iniSection.getValue(DB_HOST);
		String port = iniSection.getValue(DB_PORT);
		String dbname = iniSection.getValue(DB_DBNAME);
		String username = iniSection.getValue(DB_USERNAME);
		String password = iniSection.getValue(DB_PASSWORD);
		// These values must be integer strings, otherwise Integer.valueOf throws
		// NumberFormatException and the pool for this section is never stored.
		int maxActive = Integer.valueOf(iniSection.getValue(DB_MAX_ACTIVE));
		int maxIdle = Integer.valueOf(iniSection.getValue(DB_MAX_IDLE));
		int maxWait = Integer.valueOf(iniSection.getValue(DB_MAX_WAIT));
		String validationQuery = iniSection.getValue(DB_VALIDATION_QUERY);
		// Boolean.parseBoolean returns true only for "true", ignoring case, so a missing or
		// misspelled flag turns that test off.
		boolean testOnBorrow = Boolean.parseBoolean(iniSection
				.getValue(DB_TEST_ONBORROW));
		boolean testOnReturn = Boolean.parseBoolean(iniSection
				.getValue(DB_TEST_ONRETURN));
		boolean testWhileIdle = Boolean.parseBoolean(iniSection
				.getValue(DB_TEST_WHILEIDLE));
		String dbtype=iniSection.getValue(DB_TYPE);
		//因CLOB的存在，sqlserver此处必须使用jTds
		StringBuffer sb=new StringBuffer();
		String dbdriver=iniSection.getValue(DB_DRIVERCLASS);
		if(dbtype.equals("mysql")){
			sb.append("jdbc:mysql://").append(host).append(":").append(port).append("/").append(dbname).append("?autoReconnect=true");
		}else if(dbtype.equals("sqlserver")){
			sb.append("jdbc:jtds:sqlserver://").append(host).append(":").append(port).append("/").append(dbname);
		}else if(dbtype.equals("oracle")){
			sb.append("jdbc:oracle:thin:@").append(host).append(":").append(port).append(":").append(dbname);
		}
		
		// 构造DBCP连接池数据源连接对象
		BasicDataSource baseDS = new BasicDataSource();
		// The driver class comes from its own key, not from dbtype, so it has to match the URL
		// form chosen above.
		baseDS.setDriverClassName(dbdriver);
		baseDS.setUrl(sb.toString());
		baseDS.setUsername(username);
		baseDS.setPassword(password);
		baseDS.setMaxActive(maxActive);
		baseDS.setMaxIdle(maxIdle);
		baseDS.setMaxWait(maxWait);
		baseDS.setValidationQuery(validationQuery);
		baseDS.setTestOnBorrow(testOnBorrow);
		baseDS.setTestOnReturn(testOnReturn);
		// The pool is stored under the section name, the same key createTemplate looks up later.
		baseDS.setTestWhileIdle(testWhileIdle);
		// 放入DBCP连接池Map
		dbcpDatasources.put(sectionName, baseDS);
	}

}
