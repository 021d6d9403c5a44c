package com.galrirel.common.file.service;

import com.galrirel.common.file.response.CommonFileUploadResponse;

import java.io.InputStream;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

/**
 * Service interface providing common file support, a requirement of each
 * module
 */
public interface CommonFileStorageService {

	/**
	 * Store file to absolute location
	 * 
	 * @param FILENAME   , given file name (not nullable)
	 * @param OLE_STREAM , given input stream (not nullable)
	 * @param FOLDER     , given base folder location distinct (optional)
	 * @param URI        , http [ port or context path ] (optional)
	 * 
	 * @return Response model, Deatils of given file with download link
	 * @throws Exception 500, if any thing goes wrong
	 */
	public CommonFileUploadResponse storeFile(String FILENAME, final InputStream OLE_STREAM, String FOLDER, String URI)
			throws Exception;

	/**
	 * Store file to absolute location
	 * 
	 * @param FILE   , given file multipart object (not nullable)
	 * @param FOLDER , given base folder location distinct (optional)
	 * @param URI    , http [ port or context path ] (optional)
	 * 
	 * @return Response model, Deatils of given file with download link
	 * @throws Exception 500, if any thing goes wrong
	 */
	public CommonFileUploadResponse storeFile(MultipartFile FILE, String FOLDER, String URI) throws Exception;

	/**
	 * Get file from absolute location
	 * 
	 * @param KEY    , given file differential key an dynamic
	 * @param FOLDER , given base folder location distinct
	 * 
	 * @return the file resource
	 * @throws Exception 404, if any thing goes wrong
	 */
	public Resource getFile(String KEY, String FOLDER) throws Exception;

}
