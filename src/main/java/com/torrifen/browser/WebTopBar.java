/*
 * Builds and drives the browser's top URL bar: title, favicon, search-engine icon, refresh and
 * stop buttons, and a progress bar. Clicks from all listened views go through one listener into
 * the private onClick. That handler opens the URL input screen, reloads or stops the activity's
 * web view, or shows a search-engine chooser. The activity pushes page state in through the
 * setters and scroll position through changeUITopBar. WebConfig's singleton is the shared state:
 * night mode, trace mode and the search-engine name are read here, and the name is also written by
 * the chooser.
 */
package com.torrifen.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrifen.browser.adapter.ArrayAdapterWithIcon;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

public class WebTopBar {

	protected BrowserActivity mActivity;
	protected Context mContext;
	protected WebConfig mWebConfig;

	protected View mRootView;
	protected View mMore;
	protected View mWifi;
	protected ImageButton mRefresh;
	protected ImageButton mStop;
	protected CustomFontTextView mUrlTitle;
	protected ImageView mUrlFav;
	protected ImageView mUrlIcon;
	protected ProgressBar mProgressBar;
	protected RelativeLayout mUrlBar;
	IntentFilter mFilter = new IntentFilter();
	private LinearLayout llMain;

	public WebTopBar(BrowserActivity activity) {
		// Inflation and resources use the application context, while the activity is kept for the
		// dialog, transitions and its web view.
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mWebConfig = WebConfig.getInstance();

		mRootView = LayoutInflater.from(mContext).inflate(
				R.layout.web_topbar, null);

		// This background only holds until setNightMode applies the mode-dependent one.
		mRootView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
		initViews();
		initEvents();
	}

	private void initViews() {
		mUrlBar = (RelativeLayout) mRootView.findViewById(R.id.urlbar_t);
		llMain = (LinearLayout) mRootView.findViewById(R.id.linearlayout_topbar_main);
		mUrlFav = (ImageView) mRootView.findViewById(R.id.urlbar_fav);
		mUrlIcon = (ImageView) mRootView.findViewById(R.id.urlbar_urlicon);
		mUrlTitle = (CustomFontTextView) mRootView
				.findViewById(R.id.urlbar_urltext);
		mRefresh = (ImageButton) mRootView.findViewById(R.id.urlbar_refresh);
		mStop = (ImageButton) mRootView.findViewById(R.id.urlbar_stop);
		mProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.web_loading_progress);
		mMore = mRootView.findViewById(R.id.urlbar_more);
		mWifi = mRootView.findViewById(R.id.urlbar_wifi);
		mUrlTitle.setBackgroundResource(cn.hugo.android.scanner.R.color.transparent);
		mUrlTitle.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
		mUrlBar.setBackgroundResource(cn.hugo.android.scanner.R.color.transparent);
	}

	protected View.OnClickListener mClickListener;

	public void initEvents() {
		// One listener serves all six views; the private onClick tells them apart by identity.
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebTopBar.this.onClick(v);
			}
		};
		mUrlTitle.setOnClickListener(mClickListener);
		mRefresh.setOnClickListener(mClickListener);
		mStop.setOnClickListener(mClickListener);
		mMore.setOnClickListener(mClickListener);
		mWifi.setOnClickListener(mClickListener);
		mUrlFav.setOnClickListener(mClickListener);
	}

	public final View getRootView() {
		return mRootView;
	}

	public final void setNightMode(boolean nightMode, boolean tracemode) {
		// Trace mode gets the same dark background as night mode; in that branch mWifi's
		// background is left unchanged.
		if (nightMode || tracemode) {
			mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
			mUrlBar.setBackgroundResource(R.drawable.layer_white);
		} else {
			mRootView.setBackgroundResource(R.drawable.white);
			mWifi.setBackgroundResource(R.drawable.bg_circular_left_day);
			mUrlBar.setBackgroundResource(R.drawable.bg_web_edittext);
		}
		// The Google icon is set first as the default, so a stored engine name matching none of
		// the four branches still shows it.
		mUrlFav.setImageDrawable(null);
		mUrlFav.setBackgroundResource(R.mipmap.ic_google_down);
		if(mWebConfig.getSearchEngineEx().equals("Google")){
			mUrlFav.setBackgroundResource(R.mipmap.ic_google_down);
		} else if(mWebConfig.getSearchEngineEx().equals("Yahoo")){
			mUrlFav.setBackgroundResource(R.mipmap.ic_yahoo_down);
		} else if(mWebConfig.getSearchEngineEx().equals("Bing")){
			mUrlFav.setBackgroundResource(R.mipmap.ic_bing_down);
		} else if(mWebConfig.getSearchEngineEx().equals("Baidu")){
			mUrlFav.setBackgroundResource(R.mipmap.ic_baidu_down);
		}
		
		mUrlTitle.setBackgroundResource(R.drawable.transparent_background);
	}
	
	public final void changeUITopBar(int verticalOffset){
		
		// Below -90 (for example -120) the bar turns compact, with filled backgrounds and 5dp side
		// margins. Otherwise (for example -50 or 0) it uses the rounded day backgrounds and 20dp
		// margins in every mode.
		if(verticalOffset<-90){
			if(mWebConfig.isNightMode() || mWebConfig.getTraceMode()){
				mWifi.setBackgroundResource(R.drawable.layer_white);
				mUrlBar.setBackgroundResource(R.drawable.layer_white);
			}else {
				mWifi.setBackgroundResource(R.drawable.bg_rectangle_turqoise);
				mUrlBar.setBackgroundResource(R.drawable.bg_rectangle_turqoise);
			}
			
			setMargins(llMain, 5, 0, 5, 0);
		}else{
			System.out.println("imimimimimimimmimmi hererer  2");
				mWifi.setBackgroundResource(R.drawable.bg_circular_left_day);
				mUrlBar.setBackgroundResource(R.drawable.bg_circular_right_day);
			
			setMargins(llMain, 20, 0, 20, 0);
		}
	}
	
	/**
	 * Converts dp to pixels as dp times density plus 0.5, truncated; for example, 5dp at density
	 * 1.5 gives 8 and at 2.0 gives 10. Views whose params are not MarginLayoutParams are left
	 * unchanged, and requestLayout makes the new margins take effect.
	 */
	private void setMargins (View view, int left, int top, int right, int bottom) {
		
		  if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			  final float scale = mActivity.getResources().getDisplayMetrics().density;
			// convert the DP into pixel
			int left_px = (int) (left * scale + 0.5f);
			int top_px = (int) (top * scale + 0.5f);
			int right_px = (int) (right * scale + 0.5f);
			int bottom_px = (int) (bottom * scale + 0.5f);
		    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		    p.setMargins(left_px, top_px, right_px, bottom_px);
		    view.requestLayout();
		  }
	}
	
	public void setUrlTitle(String title) {
		mUrlTitle.setText(title);
	}

	public void setUrlTitle(int resId) {
		mUrlTitle.setText(resId);
	}

	public void setUrlIcon(Bitmap image) {
		// In trace mode the icon is always hidden and its bitmap dropped; otherwise a null image
		// hides it.
		if (mWebConfig.getTraceMode()) {
			mUrlIcon.setVisibility(View.GONE);
			mUrlIcon.setImageBitmap(null);
		} else {
			if (image == null) {
				mUrlIcon.setVisibility(View.GONE);
				mUrlIcon.setImageBitmap(null);
			} else {
				mUrlIcon.setVisibility(View.VISIBLE);
				mUrlIcon.setImageBitmap(image);
			}
		}
	}

	public void setProgressBarVisible(boolean visible) {
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	/**
	 * Flags are compared by equality, not bit tests, so a combined value such as 0x03 matches no
	 * branch and changes nothing.
	 */
	static final public int ALL_GONE = 0x00;
	static final public int STOP_VISIBLE = 0x01;
	static final public int REFRESH_VISIBLE = 0x02;

	public void setRefreshStopState(int flag) {
		if (flag == ALL_GONE) {
			mRefresh.setVisibility(View.GONE);
			mStop.setVisibility(View.GONE);
			// Only ALL_GONE shows the favicon; the other two states hide it except in trace mode,
			// where its visibility is left as it was.
			mUrlFav.setVisibility(View.VISIBLE);
		} else if (flag == STOP_VISIBLE) {
			mRefresh.setVisibility(View.GONE);
			mStop.setVisibility(View.VISIBLE);
			if(!mWebConfig.getTraceMode()){
				mUrlFav.setVisibility(View.GONE);
			}
		} else if (flag == REFRESH_VISIBLE) {
			mRefresh.setVisibility(View.VISIBLE);
			mStop.setVisibility(View.GONE);
			if(!mWebConfig.getTraceMode()){
				mUrlFav.setVisibility(View.GONE);
			}
		} 
	}

	private void onClick(View v) {
		if (v == mUrlTitle) {
			// Opens URL input prefilled with the loaded URL, with both transition animations
			// turned off.
			UrlInputActivity.startActivity(mActivity, mActivity.getWebView().getLoadedUrl());
			mActivity.overridePendingTransition(0,0);
		} else if (v == mRefresh) {
			Log.d("devtag", "refreshest");
			mActivity.getWebView().reload();
		} else if (v == mStop) {
			mActivity.getWebView().stopLoading();
		} else if (v == mMore) {
		} else if (v == mUrlFav) {
			// The search-engine chooser is offered only outside trace mode.
			if(!mWebConfig.getTraceMode()){
				// Dialog position maps to engine, so the order of items, imgid and the branches
				// below must stay the same.
				final String[] items = { "Google", "Yahoo", "Bing", "Baidu" };
				Integer[] imgid={R.mipmap.ic_google, R.mipmap.ic_yahoo, R.mipmap.ic_bing, R.mipmap.ic_baidu};
				ListAdapter adapter = new ArrayAdapterWithIcon(mActivity, items,imgid);
				new AlertDialog.Builder(mActivity)
						.setTitle("search engine")
						.setAdapter(adapter,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int item) {
										if (item == 0) {
											mUrlFav.setBackgroundResource(R.mipmap.ic_google_down);
											// Each choice updates the icon at once and stores the
											// name that setNightMode later compares against, so
											// the names must match those strings exactly.
											mWebConfig.setSearchEngineEx("Google");
										} else if (item == 1) {
											mUrlFav.setBackgroundResource(R.mipmap.ic_yahoo_down);
											mWebConfig.setSearchEngineEx("Yahoo");
										} else if (item == 2) {
											mUrlFav.setBackgroundResource(R.mipmap.ic_bing_down);
											mWebConfig.setSearchEngineEx("Bing");
										} else if (item == 3) {
											mUrlFav.setBackgroundResource(R.mipmap.ic_baidu_down);
											mWebConfig.setSearchEngineEx("Baidu");
										}
									}
								}).show();
			}
		}
	}
}
