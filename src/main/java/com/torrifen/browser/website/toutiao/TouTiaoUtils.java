package com.torrifen.browser.website.toutiao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * News loader for NavOfToutiao. No news service is available to this app, so every load answers
 * with an empty list (message 3375).
 */
public class TouTiaoUtils {

	public static final int MSG_NEWS_LOADED = 3375;

	private TouTiaoUtils() {
	}

	public static TouTiaoUtils initTouTiaoUtils(Context context) {
		return new TouTiaoUtils();
	}

	/**
	 * category is ignored. The empty list travels in msg.obj and arrives on the handler's own
	 * thread.
	 */
	public void loadData(String category, Handler handler) {
		Message msg = handler.obtainMessage(MSG_NEWS_LOADED, new ArrayList<News>());
		handler.sendMessage(msg);
	}
}
