/*
 * Result of storing a file, returned as JSON by the controllers. FileControllerTest shows that
 * fileName equals fileKey, which is a numeric prefix plus the uploaded name.
 */
package com.galrirel.common.file.response;

/**
 * Details of a stored file with its download link.
 */
public class CommonFileUploadResponse {

	private String fileName;
	private String fileDownloadUri;
	private String fileKey;

	public CommonFileUploadResponse(String fileName, String fileDownloadUri, String fileKey) {
		this.fileName = fileName;
		this.fileDownloadUri = fileDownloadUri;
		this.fileKey = fileKey;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileDownloadUri() {
		return fileDownloadUri;
	}

	public String getFileKey() {
		return fileKey;
	}

}
