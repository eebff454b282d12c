package com.torrifen;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric has no WebView provider behind WebIconDatabase.getInstance(), which
 * the browser screens open in onCreate; this hands them an icon database that keeps nothing.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	@Implementation
	protected static WebIconDatabase getInstance() {
		// Each call hands out a new instance whose methods all do nothing, so no IconListener is
		// ever called back.
		return new WebIconDatabase() {
			@Override
			public void open(String path) {
			}

			@Override
			public void close() {
			}

			@Override
			public void removeAllIcons() {
			}

			@Override
			public void requestIconForPageUrl(String url, IconListener listener) {
			}

			@Override
			public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
			}

			@Override
			public void retainIconForPageUrl(String url) {
			}

			@Override
			public void releaseIconForPageUrl(String url) {
			}
		};
	}
}
