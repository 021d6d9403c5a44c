/*
 * Runs content-id searches by opening one dbTemplate transaction per call and building a
 * DcsSearchDaoImpl on that transaction's SqlDealer. The arguments pass through to the DAO
 * unchanged. The four overloads differ only in which DAO overload they reach. Each result leaves
 * the callback through a StoreBean and is returned as is, so any handling of null or empty results
 * belongs to the DAO.
 */
package com.galrirel.app.service.impl;

import com.galrirel.app.dao.IDcsSearchDao;
import com.galrirel.app.dao.impl.DcsSearchDaoImpl;
import com.galrirel.app.service.IDcsSearchLogic;
import com.galrirel.common.bean.StoreBean;
import com.galrirel.common.database.IDbTemplate;
import com.galrirel.common.database.ITransDealor;
import com.galrirel.common.database.SqlDealer;

import java.sql.SQLException;

public class DcsSearchLogicImpl implements IDcsSearchLogic {

	/* 管理数据库对象 */
	  private IDbTemplate dbTemplate;

	  /**
	   * 构造子：
	   */
	  public DcsSearchLogicImpl(IDbTemplate template) {
	    this.dbTemplate = template;
	  }
	  
	public String[] getContentIds(String[][] keyMap, String sortKey, String orderby, String startTime, String endTime, final String start, final String num) {
		// The StoreBean is needed because the callback cannot assign a local variable of the
		// enclosing method.
		final StoreBean<String[]> c = new StoreBean<String[]>();
		dbTemplate.doTransaction(new ITransDealor() {

			public void deal(SqlDealer sqlDealer) throws SQLException {
				IDcsSearchDao dcsDao = new DcsSearchDaoImpl(sqlDealer);
				// keyMap, sortKey, orderby, startTime and endTime are captured without being
				// declared final. This compiles only while they stay effectively final, so
				// assigning to any of them in this method would break the build.
				String[] str = dcsDao.getContentIds(keyMap, sortKey, orderby, startTime, endTime, start, num);
				c.setBean(str);
			}
		});
		return c.getBean();
	}
	public String[] getContentIds(String[][] keyMap, String sortKey, String orderby, String startTime, String endTime, final String limit){
		final StoreBean<String[]> c = new StoreBean<String[]>();
		dbTemplate.doTransaction(new ITransDealor() {

			public void deal(SqlDealer sqlDealer) throws SQLException {
				IDcsSearchDao dcsDao = new DcsSearchDaoImpl(sqlDealer);
				String[] str =dcsDao.getContentIds(keyMap, sortKey, orderby, startTime, endTime, limit);
				c.setBean(str);
			}
		});
		return c.getBean();
	}
	public String[] getContentIds(String[][] keyMap, String orderby, String startTime, String endTime, final String limit){
		final StoreBean<String[]> c = new StoreBean<String[]>();
		dbTemplate.doTransaction(new ITransDealor() {

			public void deal(SqlDealer sqlDealer) throws SQLException {
				IDcsSearchDao dcsDao = new DcsSearchDaoImpl(sqlDealer);
				String[] str = dcsDao.getContentIds(keyMap, orderby, startTime, endTime, limit);
				c.setBean(str);
			}
		});
		return c.getBean();
	}
	/**
	 * This is the unfiltered overload: only the condition matrix reaches the DAO, with no sort,
	 * time range or count.
	 */
	public String[] getContentIds(final String[][] keyMap) {
		final StoreBean<String[]> c = new StoreBean<String[]>();
		dbTemplate.doTransaction(new ITransDealor() {

			public void deal(SqlDealer sqlDealer) throws SQLException {
				IDcsSearchDao dcsDao = new DcsSearchDaoImpl(sqlDealer);
				 String[] str = dcsDao.getContentIds(keyMap);
				 c.setBean(str);
			}
		});
		return c.getBean();
	}

}
