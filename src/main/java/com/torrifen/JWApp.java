/*
 * Application subclass that stores itself in a static field so other code can reach it. On create
 * it initialises WebConfig and registers the market provider's authority. The font, image loader,
 * download queue and phone info are each built on first request and then reused.
 */
package com.torrifen;

import android.app.Application;
import android.graphics.Typeface;

import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.utils.ImageLoader;
import com.torrifen.downloader.webfiles.WebDownloadQueue;
import com.torrifen.market.provider.MarketProvider;
import com.torrifen.utils.PhoneInfo;

public class JWApp extends Application {

	/**
	 * Handed to MarketProvider.setupURI when the process starts.
	 */
	public static final String MARKET_AUTHORITY = "lordera.torrifen.speed.provider.market";

	private static JWApp mInstance;

	private Typeface mDefaultFont;
	private ImageLoader mImageLoader;
	private WebDownloadQueue mWebQueue;
	private PhoneInfo mPhoneInfo;
	private String mCountry;

	public static JWApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before WebConfig and MarketProvider run, so anything they call through getInstance
		// sees this object. getInstance returns null until this line runs.
		mInstance = this;
		WebConfig.getInstance().initConfig(this);
		MarketProvider.setupURI(MARKET_AUTHORITY);
	}

	public Typeface getDefaultFont() {
		if (mDefaultFont == null) {
			// Loaded once from assets, then the same Typeface is returned on every later call.
			mDefaultFont = Typeface.createFromAsset(getAssets(), "fonts/montserrat_light.TTF");
		}
		return mDefaultFont;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this);
		}
		return mImageLoader;
	}

	public WebDownloadQueue getWebQueue() {
		if (mWebQueue == null) {
			mWebQueue = new WebDownloadQueue(this);
		}
		return mWebQueue;
	}

	public PhoneInfo getPhoneInfo() {
		if (mPhoneInfo == null) {
			mPhoneInfo = new PhoneInfo(this);
		}
		return mPhoneInfo;
	}

	public String getCountry() {
		// Null until setCountry is called, because nothing in this class fills it.
		return mCountry;
	}

	public void setCountry(String country) {
		mCountry = country;
	}
}
