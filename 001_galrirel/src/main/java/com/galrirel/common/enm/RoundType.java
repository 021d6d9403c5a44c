/*
 * Two constants, CEIL and FLOOR, with no fields or behaviour of their own.
 */
package com.galrirel.common.enm;

public enum RoundType {
	CEIL,
	FLOOR
}
