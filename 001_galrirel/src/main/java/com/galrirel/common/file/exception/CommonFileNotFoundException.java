package com.galrirel.common.file.exception;

/**
 * Unchecked, carries the response code and a detail text beside the message.
 */
public class CommonFileNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String code;

	private final String detail;

	public CommonFileNotFoundException(String code, String message, String detail) {
		super(message);
		this.code = code;
		this.detail = detail;
	}

	public String getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

}
