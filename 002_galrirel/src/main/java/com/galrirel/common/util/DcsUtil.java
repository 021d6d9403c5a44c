/*
 * Holds shared constants for content lookups: a database section name, a cache name with key
 * prefixes, cache lifetimes in milliseconds, and SQL and XML text fragments.
 */
package com.galrirel.common.util;

public class DcsUtil {

	public static final String DB_SECTION_NAME = "dcs_db";
	/////////////////////////////////////
	///// Cache Name ////////////////////
	////////////////////////////////////
	public static final String DCS_CACHE_NAME = "dcscache";
	public static final String DCS_CACHE_PREFIX = "dcscontent";
	public static final String DCS_CACHE_CA_PREFIX = "dcscollection";
	//缓存时间
	public static final int DCS_INFO_CACHE_TIME = 1000 * 60 * 60 * 24 ;
	//缓存时间
	public static final int DCS_INFO_CACHE_MINUTE = 1000 * 60 * 5;
	///////SQL///////////////
	public static String dcssql = "SELECT ContentID FROM CONTENT_BEANS ";
	
	
	public static String dcsselect= "SELECT top ";
	/**
	 * The leading space lets this follow dcsselect plus a row count, giving for example "SELECT
	 * top 10 ContentID FROM CONTENT_BEANS ".
	 */
	public static String dcsColumn= " ContentID FROM CONTENT_BEANS ";
	public static final String dcsOperate = "=";
	public static final String dcsLikeOperate = "like";
	/**
	 * Each opening tag pairs with its closing tag below, as in <name>x</name>.
	 */
	public static final String dcsName = "<name>";
	public static final String dcsValue = "<value>";
	public static final String dcsEndName = "</name>";
	public static final String dcsEndValue = "</value>";
	public static final String dcsCondition= "ExportXML";
	
	/**
	 * The private constructor blocks instantiation, so members are reached statically.
	 */
	private DcsUtil() {
	}
}
