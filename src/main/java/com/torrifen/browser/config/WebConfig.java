/*
 * Keeps browser settings in one private SharedPreferences file, with a cached copy in fields and a
 * process-wide singleton for access. initConfig must run first: it opens the file, creates the
 * single editor that every setter reuses, and loads each cached field with its default. Each
 * setter updates its field and commits at once. The night-mode, user-agent and font-size setters
 * also call the registered ISettingChangeListener, so that listener has to be set before they are
 * used. Several other values, such as weather city, version code and caches, are never cached and
 * are read straight from the file on every call.
 */
package com.torrifen.browser.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrifen.browser.webview.listener.ISettingChangeListener;

import java.util.Date;

public class WebConfig {

    /**
     * Created eagerly when the class loads, but it cannot be used until initConfig has been given
     * a Context.
     */
    private static WebConfig Instance = new WebConfig();

    public static WebConfig getInstance() {
        return Instance;
    }

    private static final String WEB_CONFIG = "WebConfig";
    private SharedPreferences mPrefs;
    /**
     * One editor is shared by all setters; each put is followed by commit, which writes to disk
     * synchronously before returning.
     */
    private SharedPreferences.Editor mEditor;

    private boolean mNightMode = false;
    private boolean mFullScreen = false;
    private boolean mNoImageMode = false;
    private boolean mTraceMode = false;
    private boolean mProxyMode = false;
    private int mUserAgent;
    private int mFontSize;
    private String mSearchEngineEx;
    private String gcmRegId;
    private String listscreenshot;
    private boolean gcmSentToServer;
    /**
     * Called by setNightMode, setUserAgent and setFontSize; it starts out null and is assigned
     * only by setOnSettingChangeListener.
     */
    private ISettingChangeListener mListener;


    /**
     * 初始化配置文件
     *
     * @param context
     */
    public void initConfig(Context context) {
        // Until this runs, mPrefs and mEditor are null, and any setter or uncached getter throws
        // NullPointerException. Keys that are missing take the defaults given here, for example
        // font 1, user agent 0 and empty strings for the id values.
        mPrefs = context.getSharedPreferences(WEB_CONFIG, context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        mNightMode = mPrefs.getBoolean("night", false);
        mFullScreen = mPrefs.getBoolean("fullscreen", false);
        mNoImageMode = mPrefs.getBoolean("noimg", false);
        mTraceMode = mPrefs.getBoolean("trace", false);
        mProxyMode = mPrefs.getBoolean("proxy", false);
        mUserAgent = mPrefs.getInt("ua", 0);
        mFontSize = mPrefs.getInt("font", 1);
        mSearchEngineEx = mPrefs.getString("search_engine", "Google");
        gcmRegId = mPrefs.getString("regId", "");
        listscreenshot = mPrefs.getString("listscreenshot", "");
        gcmSentToServer = mPrefs.getBoolean("gcmSentToServer", false);
    }

    public void setOnSettingChangeListener(ISettingChangeListener listener) {
        mListener = listener;
    }

    public void setNightMode(boolean isNight) {
        mNightMode = isNight;
        mEditor.putBoolean("night", isNight).commit();
        // Unlike the user-agent and font setters, this notifies the listener on every call, even
        // when the value has not changed.
        mListener.onNightModeChange(isNight);
    }

    public boolean isNightMode() {
        return mNightMode;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * 设置全屏
     *
     * @param isFull
     */
    public void setFullScreen(boolean isFull) {
        mFullScreen = isFull;
        // No listener call here, so a change in full-screen mode is only stored; callers must
        // apply it themselves.
        mEditor.putBoolean("fullscreen", isFull).commit();

    }

    /**
     * 设置无图模式
     *
     * @param isNoImg
     */
    public void setNoImageMode(boolean isNoImg) {
        mNoImageMode = isNoImg;
        mEditor.putBoolean("noimg", isNoImg).commit();
    }

    public boolean isNoImage() {
        return mNoImageMode;
    }

    /**
     * 设置流量模式
     *
     * @param isTrace
     */
    public void setTraceMode(boolean isTrace) {
        mTraceMode = isTrace;
        mEditor.putBoolean("trace", isTrace).commit();
    }

    public boolean getTraceMode() {
        return mTraceMode;
    }

    public boolean ismProxyMode() {
        return mProxyMode;
    }

    public void setmProxyMode(boolean mProxyMode) {
        this.mProxyMode = mProxyMode;
        mEditor.putBoolean("proxy", mProxyMode).commit();
    }

    public int getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(int ua) {
        // The write and the listener call happen only when the value changes; calling
        // setUserAgent(2) twice writes and notifies once.
        if (mUserAgent != ua) {
            mUserAgent = ua;
            mEditor.putInt("ua", ua).commit();
            mListener.onBrowserUAChange(ua);
        }
    }

    public String getSearchEngineEx() {
        return mSearchEngineEx;
    }

    public void setSearchEngineEx(String searchName) {
        mSearchEngineEx = searchName;
        mEditor.putString("search_engine", searchName).commit();
    }

    public String getGcmRegId() {
        return gcmRegId;
    }

    public void setGcmRegId(String gcmRegId) {
        this.gcmRegId = gcmRegId;
        mEditor.putString("regId", gcmRegId).commit();
    }

    public String getListscreenshot() {
        return listscreenshot;
    }

    public void setListscreenshot(String listscreenshot) {
        this.listscreenshot = listscreenshot;
        mEditor.putString("listscreenshot", listscreenshot).commit();
    }

    public boolean isGcmSentToServer() {
        return gcmSentToServer;
    }

    public void setGcmSentToServer(boolean gcmSentToServer) {
        this.gcmSentToServer = gcmSentToServer;
        mEditor.putBoolean("gcmSentToServer", gcmSentToServer).commit();
    }

    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int size) {
        // Same change check as setUserAgent: setting the current size again does nothing, so no
        // redundant commit or font callback.
        if (mFontSize != size) {
            mFontSize = size;
            mEditor.putInt("font", size).commit();
            mListener.onFontSizeChange(size);
        }
    }

    /**
     * Only the PC label maps to the desktop string; the iPhone label and any other text map to
     * USER_AGENT_DEFAULT. A null entry throws NullPointerException from equals.
     */
    public final static String convertUserAgent(String entry) {
        if (entry.equals(Constants.UA_IPHONE)) {
            return Constants.USER_AGENT_DEFAULT;
        } else if (entry.equals(Constants.UA_PC)) {
            return Constants.USER_AGENT_DESKTOP;
        }
        return Constants.USER_AGENT_DEFAULT;
    }

    public String getWeatherCity() {
        // Not cached in a field, unlike the settings above; it reads from the file each time and
        // returns "" when unset.
        return mPrefs.getString("weatherCity", "");
    }

    public void setWeatherCity(String city) {
        mEditor.putString("weatherCity", city).commit();
    }

    public boolean canLocalCityDate() {
        // A missing timestamp reads as 0, so the very first check always passes.
        long localLastDate = mPrefs.getLong("LocalCityDate", 0);
        // Elapsed milliseconds are divided by 3,600,000 and truncated to whole hours. A timestamp
        // 23 h 59 min old gives 23, which is false, and 24 h old gives 24, which is true. A clock
        // set backwards makes the difference negative, which is false.
        return (new Date().getTime() - localLastDate) / (1000 * 60 * 60) >= 24;
    }

    public void setLocalCityDate() {
        mEditor.putLong("LocalCityDate", new Date().getTime()).commit();
    }

    public int getOldVersioncode() {
        // Returns 0 until setdVersioncode has stored a value, so a first run can be told apart
        // from any real stored code.
        return mPrefs.getInt("versionCode", 0);
    }

    public void setdVersioncode(int code) {
        mEditor.putInt("versionCode", code).commit();
    }

    public String getTrendCache() {
        // Returns null rather than "" when nothing is cached, so callers must check for null.
        return mPrefs.getString("trend", null);
    }

    public void setTrendCache(String trend) {
        mEditor.putString("trend", trend).commit();
    }

    public String getNativeBannerCache() {
        return mPrefs.getString("nativebanner", null);
    }

    public void setNativeBannerCache(String trend) {
        mEditor.putString("nativebanner", trend).commit();
    }

    public long getTrendTimes() {
        // Returns 0 until setTrendTimes stores a value.
        return mPrefs.getLong("trendTimes", 0);
    }

    public void setTrendTimes(long time) {
        mEditor.putLong("trendTimes", time).commit();
    }

}
