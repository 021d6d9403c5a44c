package com.galrirel.common.file.service.impl;

import com.galrirel.common.constant.APIConstant;
import com.galrirel.common.constant.CommonConstant;
import com.galrirel.common.file.exception.CommonFileNotFoundException;
import com.galrirel.common.file.exception.CommonFileStorageException;
import com.galrirel.common.file.prop.CommonFileStorageProperties;
import com.galrirel.common.file.prop.DownloadHost;
import com.galrirel.common.file.response.CommonFileUploadResponse;
import com.galrirel.common.file.service.CommonFileStorageService;
import com.galrirel.common.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * @see CommonFileStorageService the service method implements to provide commom
 *      file operation the modules needed. Allows all operation upload and
 *      download of specific files. ( Can be used to the each and every module )
 */
@Service
@Lazy
public class CommonFileStorageServiceImpl implements CommonFileStorageService {

	/**
	 * @see ApplicationContext.class
	 */
	@Autowired
	private ApplicationContext context;

	/**
	 * @see {@link CommonFileStorageProperties} common properties for file location
	 *      linked with application.prop
	 */
	private CommonFileStorageProperties storageProp;

	private static final String LOCAL_HOST = "localhost";

	/**
	 * @see {@link Path} , absolute location of file, any operation start from this
	 *      location, storage location of file, initialised at constructor
	 */
	private final Path fileStorageBasePath;

	/**
	 * {@link String} REPLACEMENT, to replace the message context fixed place
	 * holder
	 */
	private static final String REPLACEMENT = "{FILE_NAME}";

	/**
	 * A unique differential numeric part added with file name
	 */
	private static final Random random = new Random();

	/**
	 * Injects the storage propertiy which is bind with
	 * {@code application.yml/properties} and initialise creation of storage path
	 * object if not exits
	 * 
	 * @param storageProp , {@link CommonFileStorageProperties}
	 * @throws CommonFileStorageException {@link CommonFileStorageException} with
	 *                                    response code D500 and exception is
	 *                                    directory creation.
	 */
	@Autowired
	public CommonFileStorageServiceImpl(CommonFileStorageProperties storageProp) {

		this.storageProp = storageProp;

		try {

			this.fileStorageBasePath = Paths.get(this.storageProp.getBaseDir()).toAbsolutePath().normalize();

			if (!this.fileStorageBasePath.toFile().exists())
				Files.createDirectories(this.fileStorageBasePath);

		} catch (final Exception ex) {

			throw new CommonFileStorageException(CommonConstant.ExceptionCode.D500, CommonConstant.Message.FILE_STORAGE,
					CommonConstant.Message.FILE_STORAGE);

		}

	}
	
	@Override
	public CommonFileUploadResponse storeFile(String FILE_NAME, final InputStream FILE, String FOLDER, String download_uri) throws Exception {

		FOLDER = CommonUtils.maskStringToNull(FOLDER);

		Path storagePath = this.fileStorageBasePath;

		CommonFileUploadResponse response = null;

		try {

			int ID = random.nextInt(10000);
			FILE_NAME = CommonUtils.extractOnlyFileName(FILE_NAME) + "." + CommonUtils.extractFileType(FILE_NAME);
			FILE_NAME = ID + FILE_NAME;
			String FILE_KEY = FILE_NAME;
			String DWN_URL = this.getURI(FILE_KEY, download_uri);

			if (FOLDER != null && !storagePath.endsWith(FOLDER)) {

				storagePath = Paths.get(this.fileStorageBasePath.toFile().getAbsolutePath()).resolve(FOLDER)
						.toAbsolutePath().normalize();

				if (!storagePath.startsWith(this.fileStorageBasePath))
					storagePath = Paths
							.get(this.fileStorageBasePath.toFile().getAbsolutePath() + storagePath.toFile().getAbsolutePath());

				if (!storagePath.toFile().exists())
					Files.createDirectories(storagePath);

			}

			// normalize the file name path to file system operatable
			final String fileName = StringUtils.cleanPath(FILE_NAME);

			// if the given file path sequence is invalid to sysytem
			if (fileName.contains("..")) {

				throw new CommonFileStorageException(CommonConstant.ExceptionCode.D400,
						CommonConstant.Message.INVALID_FILE + FILE_NAME, CommonConstant.Message.INVALID_FILE + FILE_NAME);

			}

			// replace the given file name into OS readable location sequence
			Path targetLocation = storagePath.resolve(fileName);

			// copy file to OS readable location; a stored file of the same name is never
			// replaced, the copy fails instead
			Files.copy(FILE, targetLocation);

			response = new CommonFileUploadResponse(FILE_NAME, DWN_URL, FILE_KEY);

		} catch (final CommonFileStorageException | IOException ex) {

			if (ex instanceof CommonFileStorageException)
				throw ex;

			throw new CommonFileStorageException(CommonConstant.ExceptionCode.D500,
					CommonConstant.Message.FILE_STORAGE_EXCEPTION.replace(REPLACEMENT, FILE_NAME),
					CommonConstant.Message.FILE_STORAGE_EXCEPTION.replace(REPLACEMENT, FILE_NAME));
		}

		return response;

	}

	@Override
	public CommonFileUploadResponse storeFile(final MultipartFile FILE, final String FOLDER, String URI) throws Exception {
		try (InputStream document = CommonUtils.getDocument(FILE)) {
			return this.storeFile(FILE.getOriginalFilename(), document, FOLDER, URI);
		}
	}

	@Override
	public Resource getFile(final String FILE_KEY, final String FOLDER) throws Exception {

		try {

			Path filePath = Paths.get(this.fileStorageBasePath.toFile().getAbsolutePath()).resolve(FOLDER + "/" + FILE_KEY)
					.toAbsolutePath().normalize();

			// keep the lookup inside the base location, as done when storing
			if (!filePath.startsWith(this.fileStorageBasePath))
				filePath = Paths
						.get(this.fileStorageBasePath.toFile().getAbsolutePath() + filePath.toFile().getAbsolutePath());

			final Resource resource = new UrlResource(filePath.toUri());

			if (!resource.exists()) {

				throw new CommonFileNotFoundException(CommonConstant.ExceptionCode.D404,
						CommonConstant.Message.FILE_NOT_FOUND.replace(REPLACEMENT, FILE_KEY), CommonConstant.Message.FILE_NOT_FOUND.replace(REPLACEMENT, FILE_KEY));

			}

			return resource;

		} catch (final Exception ex) {

			throw new CommonFileNotFoundException(CommonConstant.ExceptionCode.D404,
					CommonConstant.Message.FILE_NOT_FOUND.replace(REPLACEMENT, FILE_KEY), CommonConstant.Message.FILE_NOT_FOUND.replace(REPLACEMENT, FILE_KEY));

		}

	}

	/**
	 * Use this URI as base path to locate the file, This make useful to upload any
	 * type of document files in any module into the common module file system.
	 * 
	 * @param FILE_NAME    , the stored file key
	 * @param download_uri , optional path prefix
	 * @return the download link of the file
	 */
	private String getURI(String FILE_NAME, String download_uri) {

		// make sure 'uri' is null or valid string, not empty or not undefined
		download_uri = CommonUtils.maskStringToNull(download_uri);

		// get the server instance, from the current request
		String URI = ServletUriComponentsBuilder.fromCurrentContextPath()
				.path(download_uri != null ? download_uri + "/" + APIConstant.APIPath.DOWNLOAD_FILE : APIConstant.APIPath.DOWNLOAD_FILE).path(FILE_NAME).toUriString();

		// replace the base host 'localhost' with the configured download host
		return replaceHost(URI);

	}

	/**
	 * Replace the base host of the given URI link as server 'IP' or 'Host name'
	 * taken from the {@link DownloadHost} bean
	 * 
	 * @param URI , the link to update
	 * @return the link with the replaced host
	 */
	private String replaceHost(String URI) {

		// check the URI having the 'localhost'
		try {

			final DownloadHost host = context.getBean(DownloadHost.class);

			if (URI.contains(LOCAL_HOST)) {

				// replace the host 'localhost' as actual host ip, not the word in the path
				URI = URI.replaceFirst("//" + LOCAL_HOST, "//" + host.getIp());

			}

		} catch (Exception e) {

		}

		return URI;

	}

}
