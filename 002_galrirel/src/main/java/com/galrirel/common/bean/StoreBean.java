/*
 * Mutable holder for one value of type T, letting a callback hand its result back.
 */
package com.galrirel.common.bean;

/**
 * 保存单个对象的 Bean，用于从回调中带出结果;<BR>
 */
public class StoreBean<T> extends BaseBean {

	private T bean;

	public T getBean() {
		return bean;
	}

	public void setBean(T bean) {
		this.bean = bean;
	}
}
