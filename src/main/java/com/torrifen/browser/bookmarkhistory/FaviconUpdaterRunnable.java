/*
 * Carries a URL and a favicon bitmap to a runnable whose run hands both to the database handler's
 * updateFaviconHistory. The handler is created in the constructor, so run only performs that one
 * call.
 */
package com.torrifen.browser.bookmarkhistory;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalritec.DatabaseHandler;

public class FaviconUpdaterRunnable implements Runnable {

	private Context mContext;
	private String mUrl;
	private String mOriginalUrl;
	private Bitmap mFavIcon;
	
	private DatabaseHandler DB;
	public FaviconUpdaterRunnable(Context context, final String url,final String originalUrl, final Bitmap favicon) {
		mContext = context;
		mUrl = url;
		mOriginalUrl = originalUrl;
		mFavIcon = favicon;
		DB = new DatabaseHandler(context);
	}
	@Override
	public void run() {
		DB.updateFaviconHistory(mUrl, mFavIcon);
		
	}

}
