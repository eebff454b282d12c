/*
 * Lazy singleton over the private SharedPreferences file "AppConfig", storing one update-time
 * string.
 */
package com.torrifen;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

	private static AppConfig Instance;

	private SharedPreferences mPrefs;

	private AppConfig(Context context) {
		mPrefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
	}

	public static synchronized AppConfig getInstance() {
		if (Instance == null) {
			// Needs JWApp.onCreate to have run, since JWApp supplies the context.
			Instance = new AppConfig(JWApp.getInstance());
		}
		return Instance;
	}

	public String getUpdateTime() {
		// Returns an empty string until setUpdateTime is first called.
		return mPrefs.getString("update_time", "");
	}

	public void setUpdateTime(String date) {
		mPrefs.edit().putString("update_time", date).commit();
	}
}
