/*
 * Builds the browser's bottom navigation bar from the web_buttombar layout and sends each button
 * tap to the matching navigation method on BrowserActivityIncognito. updateViewStatus reads the
 * activity's home-page flag and its CustomWebView to set which buttons are enabled, and whether
 * stop or forward is showing. The new-window button takes a screenshot of the activity's main
 * layout and stores it at the current tab's index in a list. It then opens a
 * WebMultipleWindowIncognito switcher with that list, inside a BottomView dialog.
 */
package com.torrifen.browserincognito;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.torrifen.baseview.BottomView;
import com.torrifen.browser.webcomponents.CustomWebView;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class WebBottomBarIncognito {
	 protected Context mContext;
	 protected BrowserActivityIncognito mActivity;

	
	 protected ImageButton mNewWindow;
	 protected ImageButton mMenu;
	 protected ImageButton mHome;
	 protected ImageButton mBackward;
	 protected ImageButton mForward;
	 protected ImageButton mStop;
	 protected View mRootView;
	 /**
	  * Holds tab screenshots by tab index and may contain null slots; it stays alive as long as
	  * the bar, so earlier screenshots are passed to every later switcher.
	  */
	 ArrayList<Bitmap> listScresnhots;
	
	/**
	 * One listener is shared by all six buttons; it forwards to the private onClick, which picks
	 * the action by comparing the tapped view's identity with each field.
	 */
	protected View.OnClickListener mClickListener;
	
	public WebBottomBarIncognito(BrowserActivityIncognito activity) {
		mContext = activity.getApplicationContext();
		mActivity = activity;
		// Inflated with a null parent, so layout_ attributes on the layout's root are not applied;
		// the caller attaches the view obtained from getRootView.
		mRootView = LayoutInflater.from(mContext)
				.inflate(R.layout.web_buttombar, null);
		
		// initViews must run first, because initEvents calls setOnClickListener on the button
		// fields it fills.
		initViews();
		initEvents();
	}
	

	
	private final void initViews(){
		listScresnhots=new ArrayList<>();
		mBackward = (ImageButton) mRootView.findViewById(R.id.nav_backward);
		mForward = (ImageButton) mRootView.findViewById(R.id.nav_forward);
		mStop = (ImageButton) mRootView.findViewById(R.id.nav_stop);
		mMenu = (ImageButton) mRootView.findViewById(R.id.nav_menu);
		mHome = (ImageButton) mRootView.findViewById(R.id.nav_home);
		mNewWindow = (ImageButton) mRootView.findViewById(R.id.nav_window);
	}
	private final void initEvents(){
		mClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebBottomBarIncognito.this.onClick(v);
			}
		};
		mBackward.setOnClickListener(mClickListener);
		mForward.setOnClickListener(mClickListener);
		mStop.setOnClickListener(mClickListener);
		mMenu.setOnClickListener(mClickListener);
		mHome.setOnClickListener(mClickListener);
		mNewWindow.setOnClickListener(mClickListener);
	}
	
	public final View getRootView(){
		return mRootView;
	}

	public final void setBackground(int id){
		mRootView.setBackgroundResource(id);
	}
	
	
	/**
	 * Each count from 1 to 8 picks its own numbered drawable; any other count, such as 0, 9 or a
	 * negative number, leaves the current image unchanged.
	 */
	public final void setNewWindowBackground(int windowCount){
		if(windowCount==1){
			 mNewWindow.setImageResource(R.drawable.navbar_window_1);
		}else if(windowCount==2){
			mNewWindow.setImageResource(R.drawable.navbar_window_2);
		}else if(windowCount==3){
			mNewWindow.setImageResource(R.drawable.navbar_window_3);
		}else if(windowCount==4){
			mNewWindow.setImageResource(R.drawable.navbar_window_4);
		}else if(windowCount==5){
			mNewWindow.setImageResource(R.drawable.navbar_window_5);
		}else if(windowCount==6){
			mNewWindow.setImageResource(R.drawable.navbar_window_6);
		}else if(windowCount==7){
			mNewWindow.setImageResource(R.drawable.navbar_window_7);
		}else if(windowCount==8){
			mNewWindow.setImageResource(R.drawable.navbar_window_8);
		}
	}
	
	/**
	 * Forward and stop take turns being visible; back is disabled only on the home page.
	 */
	public void updateViewStatus() {
		final boolean isHome = mActivity.isHomePage();
		CustomWebView webView = mActivity.getWebView();
		mBackward.setEnabled(!isHome);

		if (isHome) {
			mStop.setVisibility(View.GONE);
			mForward.setVisibility(View.VISIBLE);
			// On the home page, forward is enabled once the web view has a loaded URL, so the user
			// can return from home to that page.
			mForward.setEnabled(webView.getLoadedUrl() != null);
		} else {
			// While a page loads, stop replaces forward, and forward's enabled state is left as it
			// was.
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

	private void onClick(View v){
		if(v==mHome){
			mActivity.onNavHome();
		}else if(v==mBackward){
			mActivity.onNavBackward();
		}else if(v==mForward){
			mActivity.onNavForward();
		}else if(v==mStop){
			mActivity.onNavStop();
		}else if(v==mMenu){
			mActivity.onNavMenu();
		}else if(v==mNewWindow){
			// The cache bitmap is copied before caching is turned off, because disabling the
			// drawing cache releases that bitmap.
			mActivity.rlMain.setDrawingCacheEnabled(true);
            Bitmap cachedBitmap = Bitmap.createBitmap(mActivity.rlMain.getDrawingCache());
            mActivity.rlMain.setDrawingCacheEnabled(false);
            
            // current is -1 if the current content is not in the list, and get(-1) then
            // throws.
            int current=BrowserActivityIncognito.getWebViewController().getAllWebViewContent().indexOf(BrowserActivityIncognito.getWebViewController().getCurrentWebViewContent());
            // Tabs opened without the switcher get an empty slot first, so the list stays
            // index-aligned with the tabs.
            while(listScresnhots.size()<BrowserActivityIncognito.getWebViewController().getAllWebViewContent().size()){
            	listScresnhots.add(null);
            }
            // The slot is replaced either way, so the list size stays the same.
            if(listScresnhots.size()>current){
            	if(listScresnhots.get(current)==null){
            		listScresnhots.set(current,cachedBitmap);
            	}else{
            		listScresnhots.remove(current);
            		listScresnhots.add(current,cachedBitmap);
            	}
            }else{
            	listScresnhots.add(current,cachedBitmap);
            }
           
            // The switcher gets the same list object, not a copy of it.
            final WebMultipleWindowIncognito multipleWindowLayout=new WebMultipleWindowIncognito(mActivity, listScresnhots);
			final BottomView dlg=new BottomView(mActivity, R.style.BottomViewTheme_Defalut, multipleWindowLayout.getRootView());
			// The layout gets its dialog before the dialog is shown.
			multipleWindowLayout.setBottomView(dlg);
			dlg.setAnimation(R.style.dialogfadinandout);
			dlg.showBottomView(true);
			
		}
	}
}
