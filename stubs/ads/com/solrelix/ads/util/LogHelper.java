// Stand-in for the ad SDK's com.solrelix.ads.util.LogHelper: logs through android.util.Log.
package com.solrelix.ads.util;

import android.util.Log;

/**
 * Logging helpers of the ad SDK.
 */
public final class LogHelper {

	private LogHelper() {
	}

	/** Logs an information message. */
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	/** Logs an error. */
	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
