/*
 * Builds the bottom popup menu for the incognito browser. It inflates web_popup_bottom, fills the
 * layout's ViewPager with pages from ViewPagerAdapterBottomIncognito using the activity's support
 * fragment manager, links a line page indicator to the pager, and passes the root layout and the
 * app's default font to Util.setAppFont. All of this happens in the constructor, and callers get
 * the finished view through getRootView.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrifen.JWApp;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.utils.Util;
import com.torrifen.browser.view.CustomFontTextView;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import lordera.torrifen.speed.R;

public class WebPopupMenuExIncognito {

    protected Context mContext;
    protected BrowserActivityIncognito mActivity;
    protected View mRootView;

    protected PageIndicator mIndicator;
    protected ViewPager mPager;
    protected ViewPagerAdapterBottomIncognito mAdapter;
    protected WebConfig mWebConfig;


    protected View mShadowView;
    protected View mMenuBar;

    protected CustomFontTextView mSettings, mIncognitoMode, mBookmarkThis, mFullscreen, mProxy, mNightMode, mExit, mDownloadManager, mBookmarks, mShare, mCleardData, mHistory;

    private ImageView ivIncognitoMode, ivFullscreen, ivProxy, ivNightMode;

    public WebPopupMenuExIncognito(BrowserActivityIncognito activity) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mWebConfig = WebConfig.getInstance();
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_popup_bottom, null);
        // The pages are fragments, so the adapter needs the activity's support fragment manager;
        // the application context kept in mContext cannot supply one.
        mAdapter = new ViewPagerAdapterBottomIncognito(mActivity.getSupportFragmentManager(), mActivity);
        mPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (LinePageIndicator) mRootView.findViewById(R.id.pager_indicator);
        mIndicator.setViewPager(mPager);
        // Passes the selected page to the indicator, so its highlighted line follows the page the
        // user swipes to.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                mIndicator.setCurrentItem(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        Util.setAppFont((ViewGroup) mRootView, JWApp.getInstance().getDefaultFont());


    }


    public final View getRootView() {
        return mRootView;
    }


    public void setNightMode(boolean nightMode, boolean tracemode) {
    }

}
