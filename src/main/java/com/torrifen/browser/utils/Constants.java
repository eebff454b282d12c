/*
 * Shared path fragments, an icon default and a broadcast action; APK_PATH and IMG_PATH build on
 * ROOT_PATH, e.g. "hkbrowser/apk/".
 */
package com.torrifen.browser.utils;

public class Constants {

	public static final String  ROOT_PATH ="hkbrowser";
	public static final String  APK_PATH  =ROOT_PATH+"/apk/";
	public static final String IMG_PATH = ROOT_PATH+"/img/";

	public static final int ICON_ROUND_DEFAULTVALUE = 20;
	
	/**
	 * 下载进度广播
	 */
	public static final String ACTION_NOTIFICATION_DOWNLOAD = "juwan.download.notification";
	public static final String WEB_PATH = "/Download/";
	
}
