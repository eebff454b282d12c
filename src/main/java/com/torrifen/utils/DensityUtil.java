/*
 * Converts density-independent pixels to pixels with the display density, and forwards screen
 * width and height requests to Util.
 */
package com.torrifen.utils;

import android.content.Context;

import com.torrifen.browser.utils.Util;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 10dp at density 1.5 gives 15.0 + 0.5 = 15.5, which becomes 15, and 3.3dp gives
		// 4.95 + 0.5 = 5.45, which becomes 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int screenWidth(Context context) {
		return Util.getScreenWidth(context);
	}

	public static int screenHeight(Context context) {
		return Util.getScreenHeight(context);
	}
}
