/*
 * Forwards verbose, debug, warn and info messages to android.util.Log under the caller's tag, but
 * only while the package-visible isLogEnabled flag is true, as it is by default.
 */
package com.torrifen.utils;

import android.util.Log;

public class Logger {
	static boolean isLogEnabled = true;

	public static void logVerbose(String tag, String messsage) {
		if (isLogEnabled) {
			Log.v(tag, messsage);
		}
	}

	public static void logDebug(String tag, String messsage) {
		if (isLogEnabled) {
			Log.d(tag, messsage);
		}
	}

	public static void logWarn(String tag, String messsage) {
		if (isLogEnabled) {
			Log.w(tag, messsage);
		}
	}

	public static void logInfo(String tag, String messsage) {
		if (isLogEnabled) {
			Log.i(tag, messsage);
		}
	}
}
