/*
 * Funnels error and debug logging into android.util.Log. Every Throwable overload ends in log,
 * which writes under the fixed tag with the exception's message and stack trace; the string
 * overloads take their own tag. String.valueOf makes a null message appear as the text "null".
 */
package com.calranex.ring.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "Ring";

	public static void log(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void e(Throwable e) {
		log(e);
	}

	public static void error(Throwable e) {
		log(e);
	}

	public static void logError(Throwable e) {
		log(e);
	}

	public static void logException(Throwable e) {
		log(e);
	}

	public static void printException(Throwable e) {
		log(e);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}
}
