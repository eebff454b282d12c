/*
 * Static analytics hooks called without an instance: event-name constants, plus lifecycle, page
 * start/end and click-event methods taking an activity, page name or event string.
 */
package com.torrifen.analytics;

import android.app.Activity;
import android.content.Context;

public class UMStatistics {

    public static final String EVENT_BAIDUINPUT = "baidu_input";
    public static final String EVENT_BAIDUYIXIA = "baiduyixia";

    public final static String APK_DOWNLOAD_CLICK = "apk_download_click";
    public final static String APK_DOWNLOAD_SUCCESS = "apk_download_success";

    public final static void config(Activity activity) {
    }

    public final static void onResume(Activity activity) {
    }

    public final static void onPause(Activity activity) {
    }

    public final static void onPageStart(String page) {
    }

    public final static void onPageEnd(String page) {
    }

    public final static void onClickEvent(Context context, String event) {
    }

}
