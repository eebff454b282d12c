package com.torrifen.browser.website;

import android.content.Context;

import com.torrifen.market.entity.BaiduWeatherInfo;

import java.util.List;

/**
 * Weather lookup for NavOfWeather and PullLayout. No weather or city-location service is
 * available to this app, so both lookups return null and the callers show their error state.
 */
public class BaiduWeather {

	/**
	 * Callers must handle null rather than an empty value.
	 */
	public static String locationCity() {
		return null;
	}

	/**
	 * Both arguments are ignored; the result is null for every city.
	 */
	public static List<BaiduWeatherInfo> getBaiduWeatherInfo(String cityName, Context context) {
		return null;
	}
}
