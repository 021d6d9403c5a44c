/*
 * Fetches the XML text stored for one content id. The SqlDealer given to the constructor runs a
 * query on CONTENT_BEANS with the id bound as a parameter. The ExportXML CLOB of the first
 * returned row is read whole into a String. With no rows, or a null result, the method returns
 * null.
 */
package com.galrirel.app.dao.impl;

import com.galrirel.app.dao.IDcsDao;
import com.galrirel.common.database.SqlDealer;

import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内容组件实现类
 * 
 */
public class DcsDaoImpl implements IDcsDao {
	
	/**
	 * Set once by the constructor and used for every query.
	 */
	private SqlDealer sqlDealer = null;
	
	public DcsDaoImpl(SqlDealer sqlDealer) {
		this.sqlDealer = sqlDealer;
	}
	/**
	 * 根据id从数据库查询该id所属的内容，该内容是以xml格式存入的数据库
	 * @param contentId
	 * @return 内容的xml
	 * @throws SQLException
	 */
	public String getContentXmlByContentId(String contentId) throws SQLException{
		
		List<HashMap<String,Object>> result = null;
		
		String resultStr = null;
		
		List<Object> strList = null;
		
		List<Object> pars = new ArrayList<Object>();
		pars.add(contentId);
		
		// The id is supplied through pars as the ? parameter rather than concatenated into the SQL
		// text.
		String sql = "select ExportXML from CONTENT_BEANS where contentid=?";
		
		result = sqlDealer.executeQuery(sql, pars);
		
		if(result!=null&&result.size()>0){
			
			strList = new ArrayList<Object>();
				// Every row's value is collected, but only the first is read below.
				for(HashMap<String,Object> rec:result){
					// Each value is cast to java.sql.Clob, the interface jTDS's ClobImpl implements,
					// so any driver's CLOB serves.
					strList.add((Clob)rec.get("ExportXML"));
				}
				Clob clob = (Clob)strList.get(0);
				// getSubString positions are 1-based, so start 1 with the full length returns the
				// whole text; a 5-character CLOB is read as getSubString(1, 5).
				resultStr = clob.getSubString(1, (int)clob.length());
		}
		return resultStr;
	}
}
