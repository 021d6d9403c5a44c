/*
 * Lists the value types some code can name, and each constant holds the fully qualified class name
 * that getJavaType returns.
 */
package com.galrirel.common.enm;

public enum JavaType {

	BIGDECIMAL("java.math.BigDecimal"),
	DOUBLE("java.lang.Double"),
	LONG("java.lang.Long"),
	FLOAT("java.lang.Float"),
	INTEGER("java.lang.Integer"),
	STRINGBUGGER("java.lang.StringBuffer"),
	STRINGBUILDER("java.lang.StringBuilder"),
	STRING("java.lang.String"),
	CHARACTER("java.lang.Character"),
	SHORT("java.lang.Short"),
	BYTE("java.lang.Byte"),
	DATE("java.util.Date");

	String javaType;

	private JavaType(String javaType) {
		this.javaType = javaType;
	}

	public String getJavaType() {
		return this.javaType;
	}

}
