/*
 * Unchecked exception for business-rule failures, carrying only a message.
 */
package com.galrirel.common.exception;

/**
 * 业务逻辑异常，不被事务包装而直接抛出;<BR>
 */
public class LogicException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LogicException(String message) {
		super(message);
	}
}
