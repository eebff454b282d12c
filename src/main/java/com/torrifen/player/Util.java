/*
 * Gives the video player the screen size, time text and battery level; the screen sizes come from
 * the browser's own Util.
 */
package com.torrifen.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Helpers of the video player. */
public class Util {

	public static int getScreenWidth(Context context) {
		return com.torrifen.browser.utils.Util.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return com.torrifen.browser.utils.Util.getScreenHeight(context);
	}

	/** Milliseconds as H:MM:SS, or MM:SS under an hour. */
	public static String getTimeString(int ms) {
		// Integer division drops fractions at each step. For example, 3725000 ms gives 3725 s,
		// which is 1 hour, 62 % 60 = 2 minutes and 5 seconds, printed as 1:02:05; 65000 ms prints
		// as 01:05.
		int seconds = ms / 1000;
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	/** Battery charge in percent, read from the sticky ACTION_BATTERY_CHANGED broadcast. */
	public static int getBatteryLevel(Context context) {
		// Registering a null receiver registers nothing and just returns the last sticky battery
		// intent, or null if there is none.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return 0;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// The level is scaled to percent: 45 with a scale of 50 gives 90. A missing scale counts
		// as 100, and a zero scale gives 0.
		return scale > 0 ? level * 100 / scale : 0;
	}
}
