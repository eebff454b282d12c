package com.torrifen.browser.bookmarkhistory;

import android.graphics.Bitmap;

/**
 * One row of the address-bar suggestions; type 4 is a search suggestion, whose text is the title.
 */
public class UrlSuggestionItem {

	private String mUrl;
	private String mTitle;
	private Bitmap mIcon;
	private int mType;

	/**
	 * All four values are fixed here; there are no setters.
	 */
	public UrlSuggestionItem(String url, String title, Bitmap icon, int type) {
		mUrl = url;
		mTitle = title;
		mIcon = icon;
		mType = type;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}
}
