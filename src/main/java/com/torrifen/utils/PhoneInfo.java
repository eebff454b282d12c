/*
 * Reads device facts: the running SDK level and the telephony device id. It keeps the application
 * context, so the object never holds on to a passed Activity.
 */
package com.torrifen.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	private Context mContext;

	public PhoneInfo(Context context) {
		mContext = context.getApplicationContext();
	}

	public int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	// 需要 READ_PHONE_STATE 权限, 没有时返回空串
	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// A null TelephonyManager or a null device id also yields an empty string.
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}
}
