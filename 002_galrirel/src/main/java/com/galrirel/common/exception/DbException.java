/*
 * Unchecked exception for database failures, with an optional underlying cause.
 */
package com.galrirel.common.exception;

/**
 * 数据库异常;<BR>
 */
public class DbException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
