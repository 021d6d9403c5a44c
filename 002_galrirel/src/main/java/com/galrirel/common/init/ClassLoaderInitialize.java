/*
 * Reads configuration from the classpath, resolving each name through the class loader that loaded
 * this class; a name with no resource yields null, which initDealer reports as an error.
 */
package com.galrirel.common.init;

import java.io.IOException;
import java.io.InputStream;

public final class ClassLoaderInitialize extends AbsAppInitialize
{
	private static IAppInitialize instance = null;

	public static synchronized IAppInitialize getInstance(){
		if(instance == null) instance = new ClassLoaderInitialize();
		return instance;
	}

	private ClassLoaderInitialize(){}

	protected InputStream getInputStream(String filename) throws IOException {
		return ClassLoaderInitialize.class.getClassLoader().getResourceAsStream(filename);
	}
}
