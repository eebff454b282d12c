package com.torrifen;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The host's part: a WebView that has loaded nothing has the empty title, as Chromium's has. */
@Implements(WebView.class)
public class ShadowChromiumWebView extends ShadowWebView {

	@Implementation
	@Override
	protected String getTitle() {
		// A null title from the base shadow becomes "", so getTitle never returns null.
		String title = super.getTitle();
		return title == null ? "" : title;
	}
}
