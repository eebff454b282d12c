/*
 * Wraps android.util.Log at verbose, debug, warning and info levels, writing only while
 * isLogEnabled is true.
 */
package com.selvevia.utils;

import android.util.Log;

public class Logger {

    /**
     * Package-private and not final, so code in this package can switch all four methods off at
     * once.
     */
    static boolean isLogEnabled = true;

    public static void logVerbose(String tag, String messsage) {

        if (isLogEnabled)
            Log.v(tag, messsage);
    }

    public static void logDebug(String tag, String messsage) {

        if (isLogEnabled)
            Log.d(tag, messsage);
    }

    public static void logWarn(String tag, String messsage) {

        if (isLogEnabled)
            Log.w(tag, messsage);
    }

    public static void logInfo(String tag, String messsage) {

        if (isLogEnabled)
            Log.i(tag, messsage);
    }


}
