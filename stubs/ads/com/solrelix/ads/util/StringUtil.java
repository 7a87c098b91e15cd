// Stand-in for the ad SDK's com.solrelix.ads.util.StringUtil.
package com.solrelix.ads.util;

/**
 * String helpers of the ad SDK.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** Returns true for null and "". */
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
