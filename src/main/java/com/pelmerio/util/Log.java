/*
 * Each method forwards to the android.util.Log method of the same level. Tag arguments go through
 * tag(), so a null tag becomes the fixed one.
 */
package com.pelmerio.util;

/**
 * The app's log: writes to android.util.Log, under one fixed tag where the caller gives none.
 */
public class Log {

	private static final String TAG = "PlotSpot";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag(tag), msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag(tag), msg);
	}

	/**
	 * This overload always logs under the fixed tag and includes the throwable's stack trace.
	 */
	public static void e(String msg, Throwable t) {
		android.util.Log.e(TAG, msg, t);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag(tag), msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag(tag), msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		android.util.Log.w(tag(tag), msg, t);
	}

	/**
	 * A null tag is replaced by TAG, since android.util.Log is not given one here.
	 */
	private static String tag(String tag) {
		return tag != null ? tag : TAG;
	}
}
