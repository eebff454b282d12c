/*
 * Logs under one fixed tag, hkbrowser, placing the caller's tag string in front of each message.
 * Error methods always log via Log.e; the d and i methods both log via Log.d and only while the
 * constant DEBUG is true, as it is here.
 */
package com.torrifen.utils;

import android.util.Log;

public class Trace {
	private static final String logTag = "hkbrowser";
	private static final boolean DEBUG = true;

	public static final void e(String tag, String msg, Throwable t) {
		// Tag and message are joined with no separator, e.g. e("Net:", "fail") logs "Net:fail".
		Log.e(logTag, tag + msg, t);
	}

	public static final void e(String tag, String msg) {
		Log.e(logTag, tag + msg);
	}

	public static final void e(String msg) {
		Log.e(logTag, msg);
	}

	public static final void e(Throwable t) {
		// The fixed tag also serves as the message text, with the throwable's stack trace
		// attached.
		Log.e(logTag, logTag, t);
	}

	public static final void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(logTag, tag + msg);
		}
	}

	public static final void d(String msg) {
		if (DEBUG) {
			Log.d(logTag, msg);
		}
	}

	public static final void i(String tag, String msg) {
		if (DEBUG) {
			Log.d(logTag, tag + msg);
		}
	}

	public static final void i(String msg) {
		if (DEBUG) {
			Log.d(logTag, msg);
		}
	}
}
