/*
 * Carries the root folder for stored files. FileControllerTest sets it to target/test-files and
 * then finds uploads in that folder's docs subfolder.
 */
package com.galrirel.common.file.prop;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound to the "file" properties of application.properties, e.g. file.base-dir.
 */
@Component
@ConfigurationProperties(prefix = "file")
public class CommonFileStorageProperties {

	private String baseDir;

	public String getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

}
