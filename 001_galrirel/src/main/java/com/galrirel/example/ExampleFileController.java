/*
 * Exposes an upload endpoint and a download endpoint. Both delegate to CommonFileStorageService
 * with the same folder, so a key returned by upload resolves on download. @EnableSwagger puts both
 * paths into the API docs, and QueueExampleApplicationTest checks there for /image and
 * /get-file/{IMAGE-KEY}.
 */
package com.galrirel.example;

import com.galrirel.common.annotation.EnableSwagger;
import com.galrirel.common.constant.APIConstant;
import com.galrirel.common.file.response.CommonFileUploadResponse;
import com.galrirel.common.file.service.CommonFileStorageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Uploads into the common file storage and serves the file back on the link storeFile builds.
 */
@EnableSwagger
@RestController
public class ExampleFileController {

	/**
	 * Both methods must pass this same folder. With a different one, getFile would look where
	 * storeFile never wrote.
	 */
	private static final String FOLDER = "example";

	@Autowired
	private CommonFileStorageService storageService;

	@PostMapping(APIConstant.APIPath.IMAGE)
	public CommonFileUploadResponse upload(@RequestPart(APIConstant.RequestPart.FILE) MultipartFile file) throws Exception {
		return storageService.storeFile(file, FOLDER, null);
	}

	@GetMapping(APIConstant.APIPath.GET_FILE)
	public Resource getFile(@PathVariable(APIConstant.PathVariable.IMAGE_KEY) String key) throws Exception {
		return storageService.getFile(key, FOLDER);
	}
}
