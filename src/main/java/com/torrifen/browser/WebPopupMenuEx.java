/*
 * Builds the view tree for the bottom popup menu. It inflates a layout and fills its ViewPager
 * with pages from ViewPagerAdapterBottom. It keeps a line page indicator in step with that pager
 * and then applies the app's default font to the whole tree. Callers take the finished view from
 * getRootView and attach it themselves.
 */
package com.torrifen.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrifen.JWApp;
import com.torrifen.browser.adapter.ViewPagerAdapterBottom;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import lordera.torrifen.speed.R;

public class WebPopupMenuEx {

	protected BrowserActivity mActivity;
	protected Context mContext;
	protected WebConfig mWebConfig;

	protected View mRootView;
	protected View mMenuBar;
	protected View mShadowView;
	protected CustomFontTextView mBookmarkThis;
	protected CustomFontTextView mShare;
	protected CustomFontTextView mFullscreen;
	protected CustomFontTextView mSettings;
	protected CustomFontTextView mExit;
	protected CustomFontTextView mCleardData;
	protected CustomFontTextView mBookmarks;
	protected CustomFontTextView mHistory;
	protected CustomFontTextView mProxy;
	protected CustomFontTextView mNightMode;
	protected CustomFontTextView mIncognitoMode;
	protected CustomFontTextView mDownloadManager;
	protected ViewPagerAdapterBottom mAdapter;
	protected ViewPager mPager;
	protected PageIndicator mIndicator;
	private ImageView ivProxy;
	private ImageView ivNightMode;
	private ImageView ivFullscreen;
	private ImageView ivIncognitoMode;

	public WebPopupMenuEx(BrowserActivity activity) {
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mWebConfig = WebConfig.getInstance();

		// With a null parent the view is not attached, and the root's layout attributes wait until
		// a caller adds it to a parent.
		mRootView = LayoutInflater.from(mContext).inflate(
				R.layout.web_popup_bottom, null);

		/** Getting a reference to the ViewPager defined the layout file */
		mAdapter = new ViewPagerAdapterBottom(mActivity.getSupportFragmentManager(), mActivity);
		// The adapter uses the activity's support fragment manager, so the pager's pages are
		// fragments managed by that activity.
		mPager = (ViewPager) mRootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		mIndicator = (LinePageIndicator) mRootView.findViewById(R.id.pager_indicator);
		// The indicator is bound after setAdapter, since it reads the pager's adapter and current
		// page.
		mIndicator.setViewPager(mPager);

		// ViewPager keeps only one listener set this way, so this listener forwards each selected
		// page to the indicator itself.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            	mIndicator.setCurrentItem(position);
            }
        });
		
		//change font
		final JWApp app = JWApp.getInstance();
		// The font is applied last so it reaches every view under the inflated root; the cast
		// needs the layout's root to be a ViewGroup.
		Util.setAppFont((ViewGroup)mRootView, app.getDefaultFont());
	}

	void setSwitcher() {
		
	}

	/**
	 * Returns the same tree on every call; it is inflated once in the constructor.
	 */
	public final View getRootView() {
		return mRootView;
	}


	public void setNightMode(boolean nightMode, boolean tracemode) {
	}
}
