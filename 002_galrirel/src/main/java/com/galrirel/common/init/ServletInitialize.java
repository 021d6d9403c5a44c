/*
 * Reads configuration from the web application through the servlet context, so paths are resolved
 * against the application's root rather than the file system.
 */
package com.galrirel.common.init;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

public final class ServletInitialize extends AbsAppInitialize
{
	private static IAppInitialize instance = null;
	private ServletContext servletContext = null;

	/**
	 * The instance is built from the first context passed; later calls return it and ignore their
	 * argument.
	 */
	public static synchronized IAppInitialize getInstance(ServletContext servletContext){
		if(instance == null) instance = new ServletInitialize(servletContext);
		return instance;
	}

	private ServletInitialize(ServletContext servletContext){
		this.servletContext = servletContext;
	}

	protected InputStream getInputStream(String filename)throws IOException {
		boolean fromFileSystem = false;
		InputStream input = null;
		if(fromFileSystem)
		{
			input = new FileInputStream(new File(filename));
		}
		else
		{
			input = servletContext.getResourceAsStream(filename);
		}
		return input;
	}
}
