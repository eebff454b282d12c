package com.torrifen.browser.website.toutiao;

/**
 * Remembers the news category last chosen, for this process.
 */
public class TouTiaoConfig {

	private static TouTiaoConfig sInstance;
	/**
	 * Held in memory only, so it is null again after the process restarts.
	 */
	private String mCategory;

	public static synchronized TouTiaoConfig getInstance() {
		if (sInstance == null) {
			sInstance = new TouTiaoConfig();
		}
		return sInstance;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}
}
