/*
 * Keeps the list of websites. The constructor parses the list saved in private preferences, or a
 * bundled asset file when that list is missing or cannot be parsed, and then asks the server for a
 * newer list. The server reply is only written to preferences, so it appears in getWebsites after
 * the next construction, not in the current list.
 */
package com.torrifen.browser.website;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torrifen.JWApp;
import com.torrifen.market.protocol.IDataObserver;
import com.torrifen.market.protocol.ProtocolWebsites;
import com.torrifen.utils.Env;
import com.torrifen.utils.Trace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsitesManager {

	private static final String logTag = "WebsitesManager:";
	// constants
	private static final String WEBSITES = "websites";

	// preferences
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	private String mWebsitesVersion;
	private String mWebsitesData;

	// pointer of the global context
	private Context mContext;

	// websites
	private ArrayList<Website> mWebsites;

	public WebsitesManager(Context context) {
		mContext = context.getApplicationContext();
		// Version and data come from the same preferences file that the server reply writes to.
		mPrefs = context.getSharedPreferences(WEBSITES, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
		mWebsitesVersion = mPrefs.getString("version", "");
		mWebsitesData = mPrefs.getString(WEBSITES, "");

		mWebsites = new ArrayList<Website>(20);

		parseLocalWebsites();
		requestServerWebsites();
	}

	public ArrayList<Website> getWebsites() {
		return mWebsites;
	}

	/**
	 * Returns false only when neither the stored data nor any asset file yields a website.
	 */
	private boolean parseLocalWebsites() {
		boolean rtn = true;
		// parse from preferences
		if ("".equals(mWebsitesVersion) || "".equals(mWebsitesData)
				|| !(parseWebsites(mWebsitesData))) {

			// parse from assets; entries a failed stored list left are dropped first
			mWebsites.clear();
			String country = JWApp.getInstance().getCountry();
			Log.i("devtag", "country in parseLocalWebsites :" + country);
			String josnFile;
			// The asset path depends on the country code: "US" reads websitedata/us.json, and a
			// null code uses the default file.
			if (country == null) {
				josnFile = "websitedata.json";
			} else {
				josnFile = "websitedata/" + country.toLowerCase() + ".json";
			}
			Log.i("devtag", "json  Uitl :" + josnFile);
			String websitesData = Env.getStringFromAssets(mContext, josnFile);
			rtn = parseWebsites(websitesData);
			// a country without its own file gets the default one
			if (!rtn && country != null)
				rtn = parseWebsites(Env.getStringFromAssets(mContext, "websitedata.json"));
		}

		return rtn;
	}

	/**
	 * Adds to mWebsites instead of replacing it, and skips entries that parseWebsite returns as
	 * null. Success means the list is non-empty afterwards, so entries added before a mid-array
	 * parse error are kept and still count.
	 */
	private boolean parseWebsites(String websitesData) {
		boolean isSuccess = false;
		try {
			JSONArray jsonarray = new JSONArray(websitesData);
			int len = jsonarray.length();
			for (int i = 0; i < len; i++) {
				Website website = Website.parseWebsite(jsonarray
						.getJSONObject(i));
				if (website != null) {
					mWebsites.add(website);
				}
			}

			if (!mWebsites.isEmpty()) {
				isSuccess = true;
			}
		} catch (Exception e) {
			Trace.e(logTag, "parseWebsites error", e);
		}
		return isSuccess;
	}

	private void requestServerWebsites() {
		ProtocolWebsites pr = new ProtocolWebsites(mContext,
				new IDataObserver() {

					@Override
					public void onDataReceived(Object data) {
						try {
							// The reply must be a JSONObject with a date string and a websites
							// array; anything else is logged and nothing is saved.
							JSONObject jsonobj = (JSONObject) data;
							String date = jsonobj.getString("date");
							JSONArray websites = jsonobj
									.getJSONArray(WEBSITES);
							// The date is saved as the version that the next request sends.
							mEditor.putString("version", date)
									.putString(WEBSITES, websites.toString())
									.commit();
						} catch (Exception e) {
							Trace.e(logTag, "requestServerWebsites error", e);
						}
					}

					@Override
					public void onError(int errCode) {

					}
				});

		Object[] params = new Object[1];
		// Sends the version read from preferences at construction.
		params[0] = mWebsitesVersion;
		pr.fetch(params);
	}
}
