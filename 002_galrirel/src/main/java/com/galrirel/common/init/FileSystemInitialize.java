/*
 * Reads configuration from the file system, treating each name as a file path; a missing file
 * throws FileNotFoundException, which initDealer wraps in IllegalStateException. One shared
 * instance is created lazily.
 */
package com.galrirel.common.init;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileSystemInitialize extends AbsAppInitialize
{
	private static IAppInitialize instance = null;

	public static synchronized IAppInitialize getInstance(){
		if(instance == null) instance = new FileSystemInitialize();
		return instance;
	}

	private FileSystemInitialize(){}

	protected InputStream getInputStream(String filename) throws IOException {
		return new FileInputStream(new File(filename));
	}
}
