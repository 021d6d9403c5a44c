package com.galrirel.common.file.exception;

/**
 * Unchecked, thrown when a stored file can't be found; carries the response code and a detail
 * text beside the message.
 */
public class CommonFileNotFoundException extends CommonFileStorageException {

	private static final long serialVersionUID = 1L;

	public CommonFileNotFoundException(String code, String message, String detail) {
		super(code, message, detail);
	}

}
