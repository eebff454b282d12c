/*
 * Swaps a URL for a fixed replacement when it contains one of the listed hosts near its end.
 * Otherwise the input is returned unchanged. Hosts and replacements are kept in two lists that
 * pair up by index.
 */
package com.torrifen.browser;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;

public class RedirectUrl {
	/**
	 * Entry i here pairs with entry i in mRedirectUrlMap, so every add must go to both lists in
	 * the same order.
	 */
	private static ArrayList<String> mOriginalUrlMap = new ArrayList<String>();
	private static ArrayList<String> mRedirectUrlMap = new ArrayList<String>();
	
	static {
		mOriginalUrlMap.add("amazon.com");
		mRedirectUrlMap.add("http://Amazon.cn");
		
		mOriginalUrlMap.add("taobao.com");
		mRedirectUrlMap.add("http://jd.com");
	}	

	@SuppressLint("DefaultLocale")
	public static String getRedirectUrl(String originalUrl) {
		if (!TextUtils.isEmpty(originalUrl)) {
			// Matching runs on a lowercased copy, so host matching ignores case. A match returns
			// the stored replacement, and no match returns the original string.
			String surl = originalUrl.toLowerCase();
			
			// only redirect when the host sits near the end of the url (little or no path)
			for(int i = 0; i < mOriginalUrlMap.size(); i++ ) {
				String str = mOriginalUrlMap.get(i);
				if(surl.contains(str) && (surl.length() - surl.indexOf(str)) <= str.length()+5) {
					return mRedirectUrlMap.get(i);
				}
			}
		}
		return originalUrl;
	}
}
