/*
 * Forwards each level to android.util.Log under the caller's tag, after format merges the
 * arguments into the message.
 */
package com.velrelor.util;

/**
 * Logging helpers over {@link android.util.Log}. A message with arguments is formatted with
 * {@link String#format(String, Object...)} first.
 */
public final class Log {

	private Log() {
	}

	private static String format(String message, Object... args) {
		// With no arguments the message goes out as written, so a plain "100%" is never parsed as
		// a format; with arguments, ("%d files", 3) gives "3 files".
		return args == null || args.length == 0 ? message : String.format(message, args);
	}

	/** Logs an information message. */
	public static void i(String tag, String message, Object... args) {
		android.util.Log.i(tag, format(message, args));
	}

	/** Logs a debug message. */
	public static void d(String tag, String message, Object... args) {
		android.util.Log.d(tag, format(message, args));
	}

	/** Logs a warning. */
	public static void w(String tag, String message, Object... args) {
		android.util.Log.w(tag, format(message, args));
	}

	/** Logs an error. */
	public static void e(String tag, String message, Object... args) {
		android.util.Log.e(tag, format(message, args));
	}

	/** Logs a verbose message. */
	public static void v(String tag, String message, Object... args) {
		android.util.Log.v(tag, format(message, args));
	}
}
