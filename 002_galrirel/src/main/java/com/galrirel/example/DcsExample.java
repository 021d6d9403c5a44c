/*
 * Command-line demo. It runs the log4j, database (DBCP) and cache initializers from the first
 * three arguments, and only then calls the DcsApplication lookups and prints their results. With
 * fewer than six arguments, indexing args fails with ArrayIndexOutOfBoundsException.
 */
package com.galrirel.example;

import com.galrirel.app.application.DcsApplication;
import com.galrirel.common.database.DatabaseEngine;
import com.galrirel.common.init.FileSystemInitialize;
import com.galrirel.common.init.IAppInitialize;

import java.util.Arrays;

/**
 * Example: initializes from config files and prints what DcsApplication gives.<BR>
 * Usage: DcsExample log4j.properties jdbc.ini cache.ini contentId key categoryId [name,value,op ...]
 */
public class DcsExample {

	public static void main(String[] args) {
		IAppInitialize initializer = FileSystemInitialize.getInstance();
		initializer.initLog4j(args[0]);
		initializer.initDatabase(DatabaseEngine.DataConType.DBCP, args[1]);
		initializer.initCacheConfig(args[2]);

		System.out.println("content " + args[3] + ": " + DcsApplication.getContentBeanById(args[3]));
		System.out.println("content " + args[3] + " " + args[4] + ": " + DcsApplication.getContentBeanById(args[3], args[4]));
		System.out.println("category " + args[5] + ": " + Arrays.toString(DcsApplication.getContentByCategoryId(args[5])));
		// Each argument after the sixth is split on commas into one criteria row; "type,news,like"
		// becomes {type, news, like}. With exactly six arguments the search gets an empty array.
		String[][] rows = new String[args.length - 6][];
		for (int i = 6; i < args.length; i++) {
			rows[i - 6] = args[i].split(",");
		}
		System.out.println("search " + Arrays.deepToString(rows) + ": " + Arrays.toString(DcsApplication.researchContent(rows)));
	}
}
