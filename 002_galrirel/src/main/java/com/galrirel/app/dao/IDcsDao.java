package com.galrirel.app.dao;

import java.sql.SQLException;

/**
 * Reads the XML stored for one content record, keyed by content id.
 */
public interface IDcsDao {

	/**
	 * 根据id从数据库查询该id所属的内容，该内容是以xml格式存入的数据库 
	 * @param contentId
	 * @throws SQLException
	 */
	public String getContentXmlByContentId(String contentId) throws SQLException;
}
