/*
 * Builds the browser's bottom navigation bar from its own layout and routes its six buttons to
 * BrowserActivity's navigation callbacks. updateViewStatus decides from the activity's page state
 * which of Back, Forward and Stop are shown or enabled. The tab button captures a screenshot of
 * the main content for the current tab, stores it in a list kept for the bar's lifetime, and opens
 * the multiple-window switcher as a bottom sheet over that list.
 */
package com.torrifen.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.torrifen.baseview.BottomView;
import com.torrifen.browser.webcomponents.CustomWebView;
import com.torrifen.browser.webcomponents.WebViewContent;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class WebBottomBar {
	protected BrowserActivity mActivity;

	protected View mRootView;
	protected Context mContext;
	protected ImageButton mBackward;
	protected ImageButton mForward;
	protected ImageButton mStop;
	protected ImageButton mMenu;
	protected ImageButton mNewWindow;
	protected ImageButton mHome;

	protected View.OnClickListener mClickListener;

	/**
	 * One screenshot slot per tab, indexed like the controller's tab list; slots stay null until
	 * that tab is shown when the switcher opens.
	 */
	ArrayList<Bitmap> listScresnhots;

	public WebBottomBar(BrowserActivity activity) {
		mContext = activity.getApplicationContext();
		mActivity = activity;
		// Inflated with no parent, so the activity must attach getRootView() itself.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_buttombar, null);
		initViews();
		initEvents();
	}

	private final void initViews() {
		listScresnhots = new ArrayList<Bitmap>();
		mBackward = (ImageButton) mRootView.findViewById(R.id.nav_backward);
		mForward = (ImageButton) mRootView.findViewById(R.id.nav_forward);
		mStop = (ImageButton) mRootView.findViewById(R.id.nav_stop);
		mMenu = (ImageButton) mRootView.findViewById(R.id.nav_menu);
		mHome = (ImageButton) mRootView.findViewById(R.id.nav_home);
		mNewWindow = (ImageButton) mRootView.findViewById(R.id.nav_window);
	}

	private final void initEvents() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebBottomBar.this.onClick(v);
			}
		};

		mBackward.setOnClickListener(mClickListener);
		mForward.setOnClickListener(mClickListener);
		mStop.setOnClickListener(mClickListener);
		mMenu.setOnClickListener(mClickListener);
		mHome.setOnClickListener(mClickListener);
		mNewWindow.setOnClickListener(mClickListener);
	}

	public final View getRootView() {
		return mRootView;
	}

	public final void setBackground(int resid) {
		mRootView.setBackgroundResource(resid);
	}

	/**
	 * Counts 1 to 8 pick the matching icon; any other count leaves the current icon unchanged.
	 */
	public final void setNewWindowBackground(int count) {
		if (count == 1) {
			mNewWindow.setImageResource(R.drawable.navbar_window_1);

		} else if (count == 2) {
			mNewWindow.setImageResource(R.drawable.navbar_window_2);

		} else if (count == 3) {
			mNewWindow.setImageResource(R.drawable.navbar_window_3);

		} else if (count == 4) {
			mNewWindow.setImageResource(R.drawable.navbar_window_4);

		} else if (count == 5) {
			mNewWindow.setImageResource(R.drawable.navbar_window_5);

		} else if (count == 6) {
			mNewWindow.setImageResource(R.drawable.navbar_window_6);

		} else if (count == 7) {
			mNewWindow.setImageResource(R.drawable.navbar_window_7);

		} else if (count == 8) {
			mNewWindow.setImageResource(R.drawable.navbar_window_8);
		}
	}

	public void updateViewStatus() {
		boolean homePage = mActivity.isHomePage();

		CustomWebView webView = mActivity.getWebView();

		// Back is disabled on the home page and enabled on any web page.
		mBackward.setEnabled(!homePage);

		if (homePage) {
			mStop.setVisibility(View.GONE);
			mForward.setVisibility(View.VISIBLE);
			// On the home page Forward is enabled when the web view still has a loaded URL, so the
			// user can return to that page.
			mForward.setEnabled(webView.getLoadedUrl() != null);
		} else {

			// While a page loads, Stop takes Forward's place; once loading ends Forward returns
			// and follows the web view's history.
			if (webView.isLoading()) {
				mStop.setVisibility(View.VISIBLE);
				mForward.setVisibility(View.GONE);
			} else {
				mStop.setVisibility(View.GONE);
				mForward.setVisibility(View.VISIBLE);
				mForward.setEnabled(webView.canGoForward());
			}
		}
	}

	private void onClick(View v) {
		if (v == mHome) {
			mActivity.onNavHome();

		} else if (v == mBackward) {
			mActivity.onNavBackward();

		} else if (v == mForward) {
			mActivity.onNavForward();

		} else if (v == mStop) {
			mActivity.onNavStop();

		} else if (v == mMenu) {
			mActivity.onNavMenu();

		} else if (v == mNewWindow) {
			// The drawing cache is copied with createBitmap before caching is turned off, so the
			// screenshot stays valid after the cache is released.
			mActivity.rlMain.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(mActivity.rlMain.getDrawingCache());
			mActivity.rlMain.setDrawingCacheEnabled(false);
			ArrayList<WebViewContent> allWebViewContent = BrowserActivity.getWebViewController().getAllWebViewContent();
			int index = allWebViewContent.indexOf(BrowserActivity.getWebViewController().getCurrentWebViewContent());

			// Tabs opened without the switcher get an empty slot first.
			while (listScresnhots.size() < allWebViewContent.size()) {
				listScresnhots.add(null);
			}
			listScresnhots.set(index, bitmap);

			// The same list object is handed to the switcher, so screenshots taken earlier stay
			// available on later openings.
			WebMultipleWindow webMultipleWindow = new WebMultipleWindow(mActivity, listScresnhots);
			BottomView bottomView = new BottomView(mActivity, R.style.BottomViewTheme_Defalut,
					webMultipleWindow.getRootView());
			webMultipleWindow.setBottomView(bottomView);
			bottomView.setAnimation(R.style.dialogfadinandout);
			bottomView.showBottomView(true);

		}
	}
}
