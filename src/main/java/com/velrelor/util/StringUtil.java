/*
 * Tests text for emptiness after trim, which drops leading and trailing characters up to the space
 * code.
 */
package com.velrelor.util;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Returns true for null, "" and strings of only whitespace.
	 */
	public static boolean isNullOrWhitespaces(String text) {
		return text == null || text.trim().length() == 0;
	}
}
