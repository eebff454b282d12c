/*
 * Shows a toast whose text comes from a string resource id, with the given duration.
 */
package com.torrifen.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	public static final void showToast(final Context context, int id,
			int duration) {
		Toast.makeText(context, id, duration).show();
	}
}
