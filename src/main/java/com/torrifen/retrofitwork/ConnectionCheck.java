/*
 * Reports whether a network connection is up, by delegating to Env.isNetWorkAvailable.
 */
package com.torrifen.retrofitwork;

import android.content.Context;

import com.torrifen.utils.Env;

public class ConnectionCheck {

	public static boolean isConnectionAvailable(Context context) {
		return Env.isNetWorkAvailable(context);
	}
}
