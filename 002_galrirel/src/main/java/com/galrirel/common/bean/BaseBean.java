package com.galrirel.common.bean;

/**
 * 缓存基础 Bean;<BR>
 */
public class BaseBean {

	/**
	 * 构造子
	 */
	public BaseBean() {
	}
}
