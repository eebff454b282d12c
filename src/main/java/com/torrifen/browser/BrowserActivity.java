/*
 * Runs the browser's main screen, which swaps a home-page container and a web-view container and
 * hosts the top bar, bottom bar, tab strip and popup menu in frame layouts. onCreate builds the
 * views, then the bars and home content, then the WebViewController with its first tab. This order
 * matters because the tab setup and initSkins use views made in the earlier steps. Tab and
 * navigation methods keep mWebViewContent and mWebView pointing at the controller's current
 * content and move its root view into the single web-view container. Page callbacks update the top
 * bar only away from the home page. Several fields are static, so static callers always reach the
 * most recently created instance.
 */
package com.torrifen.browser;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebIconDatabase;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.location.LocationRequest;
import com.torrifen.analytics.UMStatistics;
import com.torrifen.browser.adapter.DragAdapter;
import com.torrifen.browser.adapter.ViewPagerAdapterBottom;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.navigate.NavOfTrendingSearch;
import com.torrifen.browser.view.BrowserTab;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.CustomWebView;
import com.torrifen.browser.webcomponents.WebViewContent;
import com.torrifen.browser.webcomponents.WebViewController;
import com.torrifen.fragments.CustomBottomSheetDialogFragment;
import com.torrifen.retrofitwork.ConnectionCheck;
import com.torrifen.utils.PhoneInfo;
import com.torrifen.utils.Trace;
import com.viewpagerindicator.PageIndicator;

import lordera.torrifen.speed.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BrowserActivity: main browser activity, which includes three views:
 * 
 * 1)home page,
 * 2)Top title,
 * 3)bottom tool bar.
 */
public class BrowserActivity extends AppCompatActivity {
	/**
	 * Tag passed to Trace for the lifecycle log lines below.
	 */
	protected static final String logTag = "JWBrowserActivity";

	/**
	 * Holds the application context, not the activity, and is set in onCreate. It is static so the
	 * static scroll handler can read resources through it.
	 */
	protected static Context mContext;
	/**
	 * Set by initWebViewController on each onCreate and returned by the static
	 * getWebViewController. It is null until the first onCreate.
	 */
	protected static WebViewController mWebViewController;
	/**
	 * The external storage root, resolved once when the class loads.
	 */
	private static final File sdcard = Environment.getExternalStorageDirectory();
	/**
	 * The "saveimage" folder under external storage. onCreate sets it and onDestroy deletes it
	 * recursively.
	 */
	File direct;





	/**
	 * Launches the browser on a URL.
	 */
	public static void startActivity(Context context, String url){
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With a null url the intent carries no data, so handleOnNewIntent skips navigation and
		// the screen opens on the home page.
		if (url!=null) {
			intent.setData(Uri.parse(url));
		}
		// If no activity resolves the intent, the exception is swallowed and nothing is shown.
		try {
			context.startActivity(intent);
		}catch (ActivityNotFoundException e) {
		}
	}


	/**
	 * Returns true only when an active network exists and is connected or connecting.
	 * getActiveNetworkInfo gives null when there is none, which yields false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
	/* <-------------------------------------------------------------------
	 * life cycle, public methods
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_browser);

		// The steps below run in dependency order: initViews finds the layouts, initEvents fills
		// them with bars, and initWebViewController opens the first tab, which already updates
		// those bars.
		UMStatistics.config(this);
		mContext = this.getApplicationContext();
		mWebConfig = WebConfig.getInstance();
		mFloatViewManager = new WebFloatViewManager(this);
		initViews();
		initEvents();
		initWebViewController();

		// initSkins needs the tab strip, bars, popup menu and find view, so it must follow
		// initViews and initEvents.
		initSkins(mWebConfig.isNightMode());

		// Web Icon Database
		initWebIconDatabase();

		// Handle the action
		handleOnNewIntent(getIntent());
		// This path is what onDestroy later deletes.
		direct = new File(sdcard.getAbsolutePath()
				+ File.separator + "saveimage");

		if(!isOnline())
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.checknetwork), Toast.LENGTH_LONG).show();

		}
		// Registration is sent only when an id is stored, the server has not yet acknowledged it,
		// and a connection is available. The acknowledged flag is set only in the response
		// handler, so each launch retries until the server answers with code "1".
		if(!TextUtils.isEmpty(mWebConfig.getGcmRegId()) && !mWebConfig.isGcmSentToServer() && ConnectionCheck.isConnectionAvailable(this)) {
			sendRegistrationToServer(mWebConfig.getGcmRegId());
		}
		// A "title" extra marks a launch carrying a message to show. The other extras may be
		// absent and then reach showDailog as null.
		if((getIntent().getStringExtra("title")!=null)) {
			String imurl = getIntent().getStringExtra("imageUrl");
			System.out.println("herererrererererrere  1  " + imurl);

			showDailog(getIntent().getStringExtra("title"), getIntent().getStringExtra("message"), imurl, getIntent().getStringExtra("browserurl"), getIntent().getStringExtra("actiontext"));
		}

		//App Ad
		fullpageAd();
	}


	/**
	 * Later intents go through the same handling as the launch intent: load the data URI and
	 * cancel the named notification.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleOnNewIntent(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The current tab's page is resumed because onPause paused it.
		mWebView.doOnResume();
		// Settings changes go to this screen's tabs again once an incognito screen has set its own.
		mWebConfig.setOnSettingChangeListener(mWebViewController);
		// Schedules the full-page ad 50000 ms (50 s) after every resume. onPause removes the task,
		// so the ad appears only if the screen stays in front that long.
		mAdHandler.postDelayed(mShowFullPageAdTask, 50000);
		// The float view belongs only to a full-screen web page, not to the home page.
		if (mWebConfig.isFullScreen() && !mIsHomePage) {
			mFloatViewManager.setFloatViewVisible(true);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the current web view here pairs with the doOnResume in onResume.
		mWebView.doOnPause();
		// Removing the pending ad keeps it from appearing over another app or screen.
		if (mAdHandler != null) mAdHandler.removeCallbacks(mShowFullPageAdTask);

		mFloatViewManager.setFloatViewVisible(false);
	}

	@Override
	protected void onStop() {
		// Ends the FlurryAgent analytics session when the screen leaves view.
		FlurryAgent.onEndSession(getApplicationContext());
		super.onStop();
		NavOfTrendingSearch.exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.i(logTag, "onDestroy");

		//Web Icon Database
		WebIconDatabase db = WebIconDatabase.getInstance();
		// Closes the icon database that initWebIconDatabase opened.
		db.close();

		// Removes the saveimage folder and everything in it.
		deleteDir(direct);
	}

	/**
	 * Kills the process at once, so no further lifecycle callbacks such as onDestroy run.
	 */
	public void exitApp() { System.exit(0);
	}
	/**
	 * Deletes depth-first: children are removed before their parent, because File.delete cannot
	 * remove a non-empty directory.
	 */
	void deleteDir( File file )
	{
		// first of all, check the directory
		File[] contents = file.listFiles();
		if( contents != null ) // null when this is not a directory or it can't be read
		{
			for( File f : contents )
				deleteDir( f );
		}
		// A failed delete only returns false, which is ignored here.
		file.delete();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu are always consumed (true). Other keys get the default handling and its
		// result.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {


			// Back closes the innermost layer first: drag edit mode, then the find bar, then the
			// menu, then web history, then the current page back to home. Only on the home page
			// does it leave the screen.
			if(mDragAdapter != null && mDragAdapter.isShake()) endEditMode();
			else if (mWebPageFindView.isShown()) {
				setWebPageFindVisible(false);
			} else if (mPopupMenuContainer.isShown()) {

				HidePopupWindow();
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {

				if (!isHomePage()) {
					onNavHome();
				} else {
					// Before finishing, a notification is posted that reopens this activity. It
					// uses ID 1, so repeated exits replace one notification instead of stacking
					// several.
					Intent notificationIntent = new Intent(this, BrowserActivity.class);
					PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_search_notification);

					contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
					NotificationCompat.Builder mBuilder =
							new NotificationCompat.Builder(this)
									.setSmallIcon(R.mipmap.ic_launcher)
									.setContentIntent(intent)
									.setContent(contentView);
					Notification notification = mBuilder.build();
					// The intent behind it has no "notifyId" extra, so handleOnNewIntent will not
					// cancel it when it is tapped.
					mNotificationManager.notify(1, notification);

                    finish();

				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the same bottom sheet as the menu button.
			onNavMenu();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Trace.i(logTag, "onConfigurationChanged");
		// The float view manager recomputes its placement for the new configuration.
		mFloatViewManager.onConfigurationChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Trace.i(logTag, "onSaveInstanceState");
	}

	/* <-------------------------------------------------------------------
	 *  public methods
	 */
	AppBarLayout appbarlayout;
	protected  View mRootView;
	protected  FrameLayout mHomePageContainer;
	/**
	 * The containers and the tab strip are static so the static onScrollWebViewEvent1 can change
	 * them.
	 */
	protected static FrameLayout mWebViewContainer;
	protected static FrameLayout mTopTitleBarContainer;
	protected static FrameLayout mBottomBarContainer;
	/**
	 * Its visibility decides in onNavMenu and onKeyDown whether the menu counts as open, while the
	 * menu itself is shown as a bottom sheet fragment.
	 */
	protected FrameLayout mPopupMenuContainer;
	protected WebPageFindView mWebPageFindView;
	/**
	 * Overlay shown during a night-mode switch and hidden by mHandler 800 ms later.
	 */
	protected RelativeLayout mNightSwitcherLayout;
	protected ViewSwitcher mNightSwitcher;
	protected WebBottomBar mWebBottomBar;
	protected WebTopBar mWebTopBar;
	protected WebHomeContent mWebHomeContent;
	protected WebPopupMenuEx mWebPopupMenuEx;
	NestedScrollView nestedScrollView;
	CustomBottomSheetDialogFragment customBottomSheetDialogFragment;
	private LocationManager locationManager;
	private boolean isGPSEnabled;
	private boolean isNetworkEnabled;
	private LocationRequest mLocationRequest;
	private String provider;
	private LinearLayout llTop;
	protected ViewPagerAdapterBottom mAdapter;
	protected PageIndicator mIndicator;
	protected ViewPager mPager;
	private boolean loading = true;

	protected WebViewContent mWebViewContent;
	protected CustomWebView mWebView;
	protected WebConfig mWebConfig;
	/**
	 * The tab strip. Many methods hide it, and onFullScreen(false) shows it again.
	 */
	protected static  BrowserTab mBrowserTab;

	private DragAdapter mDragAdapter;
	private RequestQueue queue;

	/**
	 * Indicator for Home button
	 */
	private boolean mIsHomePage = true;

	/**
	 * Floatting view management
	 */
	private WebFloatViewManager mFloatViewManager;

	/**
	 * Night Mode switch event
	 */
	protected  final int MSG_SWITCH_READMODE = 0x10;
	/**
	 * Handler for the delayed full-page ad task. It is bound to the thread that creates the
	 * activity.
	 */
	private Handler mAdHandler =new Handler();

	/**
	 * Overrides dispatchMessage rather than handleMessage. Only MSG_SWITCH_READMODE is acted on:
	 * it hides the night overlay and plays the hideview animation.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_SWITCH_READMODE:
					mNightSwitcherLayout.setVisibility(View.GONE);
					Animation viewAnimation = AnimationUtils.loadAnimation(mContext,
							R.anim.hideview);
					mNightSwitcherLayout.startAnimation(viewAnimation);
					break;
			}
		};
	};

	/* <------------------------------------------------------------------------
	 * private methods
	 */
	private void initViews() {
		// Trace mode is reset on every create, so the first initSkins call skins from night mode
		// alone.
		mWebConfig.setTraceMode(false);
		// Volley queue used by sendRegistrationToServer.
		queue = Volley.newRequestQueue(getApplicationContext());
		rlMain = (RelativeLayout) findViewById(R.id.relativelayout_main);
		mRootView               = findViewById(R.id.mainview);
		mHomePageContainer      = (FrameLayout)(findViewById(R.id.homepage_container));
		mWebViewContainer       = (FrameLayout)(findViewById(R.id.webview_container));
		mTopTitleBarContainer   = (FrameLayout)(findViewById(R.id.top_titlebar_container));
		mBottomBarContainer     = (FrameLayout)(findViewById(R.id.bottom_navbar_container));
		mPopupMenuContainer     = (FrameLayout)(findViewById(R.id.popup_menu_container));
		mWebPageFindView        = (WebPageFindView)(findViewById(R.id.webpage_find_layout));
		mNightSwitcherLayout    = (RelativeLayout)(findViewById(R.id.layout_nightchange));
		mNightSwitcherLayout.setVisibility(View.GONE);
		mNightSwitcher          = (ViewSwitcher)(mNightSwitcherLayout.findViewById(R.id.change_night_switch));
		mBrowserTab=(BrowserTab)findViewById(R.id.browser_tab);
		llTop=(LinearLayout)findViewById(R.id.linearlayout_top);
		// Gives the tab strip a back-reference to this activity.
		mBrowserTab.setmActivity(this);

		mLayoutEditdown=(LinearLayout)findViewById(R.id.layout_editdown);


		appbarlayout=(AppBarLayout)findViewById(R.id.appbar_layout);
		nestedScrollView=(NestedScrollView)findViewById(R.id.nestedscrollview);

		// Registered here for the home page. onPageSelected removes it or adds it again depending
		// on the pager position.
		appbarlayout.addOnOffsetChangedListener(mlistenerOffser);


	}
	/**
	 * verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
	 * collapses. Example: -120 is below -90, so the elevation becomes 6 px; at -40 it drops to 0.
	 * The offset is always passed on to the top bar.
	 */
	AppBarLayout.OnOffsetChangedListener mlistenerOffser=new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


			if(verticalOffset<-90){
				System.out.println("apppbararrarararrararrara   its"+" -190to-200  "+verticalOffset);
				appBarLayout.setElevation(6);

			}
			else {
				appBarLayout.setElevation(0);
				System.out.println("apppbararrarararrararrara   its oto-190" + "  " + verticalOffset );
			}
			mWebTopBar.changeUITopBar(verticalOffset);
		}
	};


	protected RelativeLayout rlMain;
	protected LinearLayout mLayoutEditdown;

	/**
	 * Tapping the edit-done strip leaves drag edit mode.
	 */
	View.OnClickListener editDonwClikc=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			endEditMode();
		}
	};
	/**
	 * Tapping the main layout plays the zoom_in animation on it.
	 */
	View.OnClickListener rlMianClikc=new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			zoomINview();
		}
	};
	/**
	 * Plays zoom_out on the main layout, the opposite of zoomINview.
	 */
	public void zoomoutview(){
		Animation bottomanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
		rlMain.startAnimation(bottomanim);
	}
	public void zoomINview(){
		Animation bottomanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
		rlMain.startAnimation(bottomanim);
	}
	/**
	 * Requires setDragAdapter to have been called first. Callers such as onKeyDown and
	 * navigateToUrl check the adapter before relying on it.
	 */
	public void endEditMode(){
		mDragAdapter.endShake();
		Animation topanim = AnimationUtils.loadAnimation(mContext, R.anim.top_anim_exit);
		Animation bottomanim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_exit);


		// The exit animation starts before the view becomes GONE, so it plays as the strip goes
		// away.
		mLayoutEditdown.startAnimation(bottomanim);
		mLayoutEditdown.setVisibility(View.GONE);

	}
	/**
	 * Shows the edit-done strip with the enter animation, the reverse of endEditMode.
	 */
	public void startEditMode(){
		Animation topanim = AnimationUtils.loadAnimation(mContext, R.anim.top_anim_enter);
		Animation bottomanim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_enter);


		mLayoutEditdown.startAnimation(bottomanim);
		mLayoutEditdown.setVisibility(View.VISIBLE);
	}
	/**
	 * Each UI component is built, then its root view is added to its container. The web view
	 * controller uses these bars, so this must run before initWebViewController.
	 */
	private void initEvents() {
		mWebBottomBar = new WebBottomBar(this);
		mBottomBarContainer.addView(mWebBottomBar.getRootView());

		mWebTopBar = new WebTopBar(this);
		mTopTitleBarContainer.addView(mWebTopBar.getRootView());

		mWebHomeContent = new WebHomeContent(this);
		mHomePageContainer.addView(mWebHomeContent.getRootView());

		mWebPopupMenuEx = new WebPopupMenuEx(this);

		mPopupMenuContainer.addView(mWebPopupMenuEx.getRootView());
		// The bottom sheet that serves as the popup menu, shown by onNavMenu and closed by
		// HidePopupWindow.
		customBottomSheetDialogFragment = CustomBottomSheetDialogFragment.newInstance(this);
		mLayoutEditdown.setOnClickListener(editDonwClikc);
		rlMain.setOnClickListener(rlMianClikc);
	}

	/**
	 * Pager position 1 gets a scrolling, expandable app bar that is driven by the offset listener.
	 * Any other position gets a collapsed, fixed bar at elevation 6, and the listener is removed
	 * so scroll offsets cannot restyle it.
	 */
	public void onPageSelected(int pos){
		if(pos==1){
			appbarlayout.setExpanded(true);
			nestedScrollView.setNestedScrollingEnabled(true);
			appbarlayout.addOnOffsetChangedListener(mlistenerOffser);
			appbarlayout.setElevation(0);
			// Fixed offsets chosen for each position stand in for a live scroll value: -180 for
			// position 1, -195 for the others.
			mWebTopBar.changeUITopBar(-180);
		}
		else{
			appbarlayout.setExpanded(false);
			nestedScrollView.setNestedScrollingEnabled(false);
			appbarlayout.removeOnOffsetChangedListener(mlistenerOffser);
			appbarlayout.setElevation(6);
			mWebTopBar.changeUITopBar(-195);
		}
	}
	/**
	 * Tells the drag adapter that the pager moved. Requires setDragAdapter to have been called
	 * first.
	 */
	public void onPageScrolled(){
		mDragAdapter.setViewPagerScrolled(true);
	}

	/**
	 * Called from outside to hand over the home grid's adapter. Until then, edit-mode checks treat
	 * the adapter as absent.
	 */
	public void setDragAdapter(DragAdapter mDragAdapter) {
		this.mDragAdapter = mDragAdapter;
	}

	/**
	 * Night mode or trace mode gives the dark backgrounds. The bottom bar is turquoise in every
	 * case. Each component gets both flags so it can tell the two modes apart.
	 */
	public void initSkins(boolean nightMode) {
		mWebConfig.setNightMode(nightMode);
		boolean tracemode = mWebConfig.getTraceMode();
		if (nightMode || tracemode) {
			llTop.setBackgroundResource(R.drawable.bg_web_homecontent_night);
			mWebHomeContent.setBackground(R.drawable.bg_web_homecontent_night);
			mBrowserTab.setBackgroundResource(R.drawable.bg_web_homecontent_night);

		}
		else {
			llTop.setBackgroundResource(R.drawable.bg_web_homecontent);
			mWebHomeContent.setBackground(R.drawable.bg_web_homecontent);
			mBrowserTab.setBackgroundResource(R.color.off_white);
		}
		mWebBottomBar.setBackground(R.color.turqoise);
		mWebPopupMenuEx.setNightMode(nightMode, tracemode);
		mWebTopBar.setNightMode(nightMode, tracemode);
		mWebPageFindView.setNightMode(nightMode, tracemode);
		mBrowserTab.setNightMode(nightMode, tracemode);

	}

	private void initWebViewController() {
		mWebViewController = new WebViewController(this);
		// onResume registers the controller again, so settings changes reach this screen's tabs.
		mWebConfig.setOnSettingChangeListener(mWebViewController);

		// Opens the first tab and shows the home page.
		addWebViewWindow();
	}

	private boolean addWebViewWindow() {
		boolean ret = true;
		// The controller returns -1 when it refuses a new tab. Otherwise the count is passed to
		// the bottom bar so it can show the number of tabs.
		int count = mWebViewController.addWebViewContent();
		if (count != -1) {
			if (mWebView != null) {
				// The tab being left is paused before it stops being current.
				mWebView.doOnPause();
			}
			setHomePageVisible(true);
			mWebViewContent = mWebViewController.getCurrentWebViewContent();
			mBrowserTab.addTab(mWebViewContent);
			mWebView = mWebViewContent.getWebView();

			// The container holds one root view at a time, so the old tab's view is removed first.
			mWebViewContainer.removeAllViews();
			mWebViewContainer.addView(mWebViewContent.getRootView());

			// Update the top titlebar
			mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
			mWebTopBar.setUrlIcon(null);
			mWebTopBar.setRefreshStopState(WebTopBar.ALL_GONE);
			mWebTopBar.setProgressBarVisible(false);

			mWebBottomBar.setNewWindowBackground(count);
			mWebBottomBar.updateViewStatus();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * true locks the screen to landscape, false to portrait.
	 */
	public void forceScreenOrientation(boolean landspace){
		int requestedOrientation = landspace ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		setRequestedOrientation(requestedOrientation);
	}


	public void switchWebViewWindow(WebViewContent webViewContent, boolean isClickTabButton) {

		// A web view whose URL is null has never loaded a page, so the home page is shown for it
		// instead.
		setHomePageVisible(webViewContent.getWebView().getUrl() == null);

		// Update the webview container
		mWebViewController.setCurrentWebView(webViewContent);
		mWebViewContent = mWebViewController.getCurrentWebViewContent();
		mWebView = mWebViewContent.getWebView();
		mWebView.doOnResume();
		mWebViewContainer.removeAllViews();
		// A view can have only one parent, so the root is detached from any earlier parent before
		// it is added. Otherwise addView would throw IllegalStateException.
		if(mWebViewContent.getRootView().getParent()!=null) ((ViewGroup)mWebViewContent.getRootView().getParent()).removeView(mWebViewContent.getRootView());
		mWebViewContainer.addView(mWebViewContent.getRootView());

		// Update the top titlebar
		mWebTopBar.setUrlTitle(mWebView.getTitle());
		mWebTopBar.setUrlIcon(null);

		// Update the bottom navbar
		mWebBottomBar.updateViewStatus();

		// When the switch did not come from a tap on the tab strip, the strip is told to select
		// the matching tab.
		if(!isClickTabButton)
			mBrowserTab.bottomTabAnsy(webViewContent);
	}

	/**
	 * Pauses the closing tab and asks the controller to remove it. On success the controller's
	 * current tab is shown. On -1 the views stay as they are, and home visibility is worked out
	 * again from mWebViewContent either way.
	 */
	public void closeWebViewWindow(WebViewContent webViewContent) {
		webViewContent.getWebView().doOnPause();
		int count = mWebViewController.removeWebViewContent(webViewContent);
		if (count != -1) {
			mWebViewContent = mWebViewController.getCurrentWebViewContent();
			mWebView = mWebViewContent.getWebView();

			mWebViewContainer.removeAllViews();
			if(mWebViewContent.getRootView().getParent()!=null) ((ViewGroup)mWebViewContent.getRootView().getParent()).removeView(mWebViewContent.getRootView());
			mWebViewContainer.addView(mWebViewContent.getRootView());

			// Update the top titlebar
			mWebTopBar.setUrlTitle(mWebView.getTitle());
			mWebTopBar.setUrlIcon(null);

			// Update the bottom navbar
			mWebBottomBar.setNewWindowBackground(count);
			mWebBottomBar.updateViewStatus();
		}
		String url = mWebViewContent.getWebView().getUrl();
		setHomePageVisible(url == null);
	}
	/**
	 * Same as closeWebViewWindow, but on success it also deletes the tab's entry from the tab
	 * strip.
	 */
	public void closeWindowByWebMultiple(WebViewContent webViewContent) {
		webViewContent.getWebView().doOnPause();
		int count = mWebViewController.removeWebViewContent(webViewContent);
		if (count != -1) {
			mBrowserTab.bottomTabDelete(webViewContent);
			mWebViewContent = mWebViewController.getCurrentWebViewContent();
			mWebView = mWebViewContent.getWebView();

			mWebViewContainer.removeAllViews();
			if(mWebViewContent.getRootView().getParent()!=null) ((ViewGroup)mWebViewContent.getRootView().getParent()).removeView(mWebViewContent.getRootView());
			mWebViewContainer.addView(mWebViewContent.getRootView());

			// Update the top titlebar
			mWebTopBar.setUrlTitle(mWebView.getTitle());
			mWebTopBar.setUrlIcon(null);

			// Update the bottom navbar
			mWebBottomBar.setNewWindowBackground(count);
			mWebBottomBar.updateViewStatus();
		}
		String url = mWebViewContent.getWebView().getUrl();
		setHomePageVisible(url == null);
	}

	private void initWebIconDatabase(){
		WebIconDatabase db = WebIconDatabase.getInstance();
		// Opens the favicon store in the app-private "icons" directory. onDestroy closes it.
		db.open(getDir("icons", Context.MODE_PRIVATE).getPath());
	}

	private void handleOnNewIntent(Intent intent) {
		// Handle ACTION_VIEW
		if (intent.getData() != null) {
			String url = intent.getDataString();
			navigateToUrl(url);
		}
		// Cancel notification
		int notifyId = intent.getIntExtra("notifyId", -1);
		// The default of -1 means the intent named no notification, so nothing is cancelled.
		if (notifyId != -1) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notifyId);
		}
	}

	/*---------------------------------------------
	 * Web tools
	 */
	public static WebViewController getWebViewController(){
		return mWebViewController;
	}
	public WebViewContent getWebViewContent() {
		return mWebViewContent;
	}

	public CustomWebView getWebView() {
		return mWebView;
	}

	public WebHomeContent getWebHomeContent() {
		return mWebHomeContent;
	}

	/**
	 * Exactly one of the two containers is visible after this call. Only the home page gets an
	 * expanded app bar with nested scrolling. mIsHomePage is updated last to match.
	 */
	public void setHomePageVisible(boolean visible) {
		if (visible) {
			appbarlayout.setExpanded(true);
			nestedScrollView.setNestedScrollingEnabled(true);
			mHomePageContainer.setVisibility(View.VISIBLE);
			mWebViewContainer.setVisibility(View.GONE);

		} else {
			appbarlayout.setExpanded(false);
			nestedScrollView.setNestedScrollingEnabled(false);
			mHomePageContainer.setVisibility(View.GONE);
			mWebViewContainer.setVisibility(View.VISIBLE);

		}
		mIsHomePage = visible;
	}

	/**
	 * The tab strip ends up hidden whichever value is passed.
	 */
	public void setTopbarVisible(boolean visible) {
		if (visible) {
			mTopTitleBarContainer.setVisibility(View.VISIBLE);
			mBrowserTab.setVisibility(View.GONE);
		} else {
			mTopTitleBarContainer.setVisibility(View.GONE);
			mBrowserTab.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the find bar binds it to the current web view, and hiding it unbinds it with null. A
	 * short toast appears on each call.
	 */
	public void setWebPageFindVisible(boolean visible) {
		if (visible) {
			Toast.makeText(this,"FindVisible  true ",Toast.LENGTH_SHORT).show();
			mWebPageFindView.setVisibility(View.VISIBLE);
			mWebPageFindView.setWebView(mWebView);
		} else {
			Toast.makeText(this,"FindVisible  false ",Toast.LENGTH_SHORT).show();
			mWebPageFindView.setVisibility(View.GONE);
			mWebPageFindView.setWebView(null);
		}
	}

	public final boolean isHomePage() {
		return mIsHomePage;
	}

	public void navigateToUrl(String url) {
		// Ignored while the home grid is in shake edit mode.
		if(mDragAdapter != null && mDragAdapter.isShake()) return;
		System.out.println("testingfor navigateToUrl   "+url);
		// Update the current webview content
		setHomePageVisible(false);
		// The controller renews the current content for the selected tab item, and the container
		// then shows its root view.
		mWebViewController.renewCurrentWebViewContent(mBrowserTab.getmTabItem());
		mWebViewContent = mWebViewController.getCurrentWebViewContent();
		mWebView = mWebViewContent.getWebView();
		mWebViewContainer.removeAllViews();
		mWebViewContainer.addView(mWebViewContent.getRootView());
		mWebView.doOnResume();

		// The URL is passed through RedirectUrl before loading, so the loaded address can differ
		// from the one given.
		String processUrl= RedirectUrl.getRedirectUrl( url);
		mWebViewContent.LoadUrl(processUrl);
	}

	/**
	 * Interface for menus
	 */
	public final void HidePopupWindow() {
		if (customBottomSheetDialogFragment.isVisible()) customBottomSheetDialogFragment.dismiss();
	}

	/**
	 * On the home page this switches the home pager. Elsewhere it pauses the page, shows the home
	 * page with both bars, and resets the top bar to its idle state. The menu is closed in both
	 * cases.
	 */
	public final void onNavHome() {
		if (mIsHomePage) {
			mWebHomeContent.switchPager();
		} else {
			mWebView.doOnPause();
			setHomePageVisible(true);

			mBrowserTab.setVisibility(View.GONE);

			mTopTitleBarContainer.setVisibility(View.VISIBLE);
			mBottomBarContainer.setVisibility(View.VISIBLE);
			mWebBottomBar.updateViewStatus();

			mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
			mWebTopBar.setUrlIcon(null);
			mWebTopBar.setRefreshStopState(WebTopBar.ALL_GONE);
			mWebTopBar.setProgressBarVisible(false);
		}
		HidePopupWindow();
	}

	/**
	 * Goes back in web history when possible. Otherwise it falls back to the home page, which also
	 * closes the menu.
	 */
	public final void onNavBackward() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			HidePopupWindow();
		} else {
			onNavHome();
		}
	}

	/**
	 * From the home page this returns to the current tab's page as it was, without navigating. On
	 * a page it moves forward only when history allows and otherwise does nothing.
	 */
	public final void onNavForward() {
		if (mIsHomePage) {
			// Forward to the current webview.
			setHomePageVisible(false);
			mWebView.doOnResume();
			mWebBottomBar.updateViewStatus();
		} else {
			if (mWebView.canGoForward()) {
				setHomePageVisible(false);
				mWebView.goForward();
				HidePopupWindow();
			}
		}
	}

	public final void onNavStop() {
		mWebView.stopLoading();
	}


	public final void onNavMenu() {


		// Whether the menu counts as open depends on the container's visibility, not on the
		// fragment's own state.
		int visibility = mPopupMenuContainer.getVisibility();
		if (visibility==View.VISIBLE) {


			customBottomSheetDialogFragment.dismiss();
		} else {
			customBottomSheetDialogFragment.show(getSupportFragmentManager(),"BottoomDialog");
		}
		// In full screen the bars are revealed together with the menu.
		if (mWebConfig.isFullScreen()){

			mTopTitleBarContainer.setVisibility(View.VISIBLE);
			mBrowserTab.setVisibility(View.GONE);
			mBottomBarContainer.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * The root is measured with UNSPECIFIED specs and laid out at its measured size, so it is
	 * drawn at its natural size rather than the window size. The bitmap is taken from the drawing
	 * cache before the cache is disabled.
	 */
	public Bitmap getScreenBitmap(){
		View v=findViewById(R.id.mainview).getRootView();
		v.setDrawingCacheEnabled(true);
		v.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(),
				v.getMeasuredHeight());

		v.buildDrawingCache(true);
		System.out.println("oooooooooooooook  v.getDrawingCache()  "+v.getDrawingCache());
		Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		return b;

	}

	/**
	 * Writes the bitmap as JPEG at quality 90 to asaved_images/Image-1.jpg under external storage,
	 * replacing any earlier file. Write errors are only printed.
	 */
	private static void saveTheBitmap(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		File myDir = new File(root + "/asaved_images");
		myDir.mkdirs();
		String fname = "Image-1.jpg";
		File file = new File (myDir, fname);
		if (file.exists ()) file.delete ();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Closes the menu and opens a tab. If the controller refuses, a too-many-tabs toast appears
	 * and false is returned.
	 */
	public final boolean onNavNewWindow() {
		HidePopupWindow();
		boolean ret = addWebViewWindow();
		if (!ret) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.too_many_tabs_tip), Toast.LENGTH_SHORT).show();

		}
		return ret;
	}

	public final void onPageStart(String url) {
		// Loads that start while the home page shows leave the top bar in its idle state.
		if (!mIsHomePage) {
			mWebBottomBar.updateViewStatus();

			// Update the top titlebar
			mWebTopBar.setUrlTitle(R.string.urlbar_loading);
			mWebTopBar.setUrlIcon(null);
			// While loading, the top bar shows the stop button and the progress bar.
			mWebTopBar.setRefreshStopState(WebTopBar.STOP_VISIBLE);
			mWebTopBar.setProgressBarVisible(true);
		}
		// In full screen a new page can make the bars visible again, so onFullScreen(true) hides
		// them once more.
		if (mWebConfig.isFullScreen() && mBottomBarContainer.isShown()) {
			onFullScreen(true);
		}

		HidePopupWindow();
	}

	public final void onPageFinish(String url) {

		// On the home page the top bar returns to idle. On a page the refresh button replaces
		// stop, and the progress bar is hidden in both cases.
		if (isHomePage()) {
			mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
			mWebTopBar.setUrlIcon(null);
			mWebTopBar.setRefreshStopState(WebTopBar.ALL_GONE);
		} else {

			if (url.startsWith("market://"))
			{
				mWebTopBar.setUrlTitle(url);
				mBrowserTab.refersTitle();
			}
			mWebBottomBar.updateViewStatus();
			mWebTopBar.setRefreshStopState(WebTopBar.REFRESH_VISIBLE);

		}
		mWebTopBar.setProgressBarVisible(false);
	}

	public final void onProgressChanged(int newProgress) {
		if (!mIsHomePage) {
			mWebTopBar.setProgress(newProgress);
		}
	}

	/**
	 * A title from a page also refreshes the tab strip's label. Titles that arrive while the home
	 * page shows are ignored.
	 */
	public final void onReceivedTitle(String title) {

		if (!mIsHomePage) {
			mWebTopBar.setUrlTitle(title);
			mBrowserTab.refersTitle();
		}
	}

	public final void onReceivedIcon(Bitmap icon) {
		if (!mIsHomePage) {
			mWebTopBar.setUrlIcon(icon);
		}
	}

	/**
	 * On a page, entering full screen hides the bars and tab strip, sets the container's bottom
	 * margin to 0, and shows the float view. Leaving does the reverse, with a bottom margin of
	 * bottom_nav_bar_hight. The flag is stored even on the home page, so onResume and the scroll
	 * handler pick it up later.
	 */
	public final void onFullScreen(boolean screenFull) {

		if (!mIsHomePage) {
			int visibility = screenFull ? View.GONE : View.VISIBLE;
			int topMargin = 0;
			int bottomMargin = 0;
			if (!screenFull){
				Log.d("fav","tryue");
				bottomMargin = (int)mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight);
			}
			Log.d("fav","false");
			mTopTitleBarContainer.setVisibility(visibility);
			mBottomBarContainer.setVisibility(visibility);
			mBrowserTab.setVisibility(visibility);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
			params.topMargin = topMargin;
			params.bottomMargin = bottomMargin;
			mWebViewContainer.setLayoutParams(params);

			mFloatViewManager.setFloatViewVisible(screenFull);
		}
		mWebConfig.setFullScreen(screenFull);
	}

	/**
	 * Static scroll handler that works on the static fields. 1 means scroll up and shows the bars;
	 * 2 means scroll down and hides them; any other value does nothing. The bottom bar animates
	 * and the margin changes only when its visibility actually flips.
	 */
	public static void onScrollWebViewEvent1(int ScrollAction){
		if (ScrollAction == 1) { // scroll up
			mTopTitleBarContainer.setVisibility(View.VISIBLE);
			mBrowserTab.setVisibility(View.GONE);
			if (mBottomBarContainer.getVisibility() == View.GONE) {
				mBottomBarContainer.setVisibility(View.VISIBLE);

				// Slides up from its own height to 0 over 300 ms. With a bar 150 px tall it starts
				// 150 px below its place.
				TranslateAnimation animate = new TranslateAnimation(0, 0, mBottomBarContainer.getHeight(), 0);
				animate.setDuration(300);
				mBottomBarContainer.startAnimation(animate);

				int bottomMargin = (int)mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
				params.bottomMargin = bottomMargin;
				mWebViewContainer.setLayoutParams(params);
			}
		}
		else if (ScrollAction == 2) { // scroll down

			mTopTitleBarContainer.setVisibility(View.GONE);
			mBrowserTab.setVisibility(View.GONE);
			if (mBottomBarContainer.getVisibility() == View.VISIBLE) {
				mBottomBarContainer.setVisibility(View.GONE);

				TranslateAnimation animate = new TranslateAnimation(0, 0, 0, mBottomBarContainer.getHeight());
				animate.setDuration(300);
				mBottomBarContainer.startAnimation(animate);

				int bottomMargin = 0;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
				params.bottomMargin = bottomMargin;
				mWebViewContainer.setLayoutParams(params);
			}
		}
	}

	/**
	 * Events
	 */
	private  boolean isScrollable;
	/**
	 * In full screen on a page, any scroll keeps all bars hidden. On the home page nothing
	 * happens. Otherwise scrolling up reveals the bars, and scrolling down hides them only if the
	 * page is taller than the view.
	 */
	public void onScrollWebViewEvent(int ScrollAction) {

		Log.d("check_scroll","HI");

		 if (mWebConfig.isFullScreen()&&!mIsHomePage) {
			mTopTitleBarContainer.setVisibility(View.GONE);
			mBottomBarContainer.setVisibility(View.GONE);
			mBrowserTab.setVisibility(View.GONE);

		}else if (!mIsHomePage) {
			 if (ScrollAction == 1) { // scroll up
				 if (!mIsHomePage) {
					 if (mTopTitleBarContainer.getVisibility() == View.GONE) {
						 Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
						 mTopTitleBarContainer.startAnimation(slideUp);
						 mBrowserTab.setVisibility(View.GONE);
						 mTopTitleBarContainer.setVisibility(View.VISIBLE);
					 }
					 if (mBottomBarContainer.getVisibility() == View.GONE) {
						 Log.d("HELO", "HI1");
						 mBottomBarContainer.setVisibility(View.VISIBLE);

						 // Slides the bottom bar in from below over 300 ms, and the margin gives
						 // the page room above it.
						 TranslateAnimation animate = new TranslateAnimation(0, 0, mBottomBarContainer.getHeight(), 0);
						 animate.setDuration(300);
						 mBottomBarContainer.startAnimation(animate);

						 int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight);
						 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
						 params.bottomMargin = bottomMargin;
						 mWebViewContainer.setLayoutParams(params);
					 }

				 }
			 } else if (ScrollAction == 2) { // scroll down
				 if (!mIsHomePage) {
					 // Each scroll-down registers a one-shot layout listener. The flag it sets is
					 // only updated on a later layout pass, so this scroll sets it from the page as
					 // it is now.
					 mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						 @Override
						 public void onGlobalLayout() {// Content is now bigger than the visible screen area
							 mWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							 if (mWebView.getHeight() < mWebView.getContentHeight()) {
								 isScrollable = true;
							 } else {
								 isScrollable = false;
							 }
						 }
					 });
					 // Example: with a view 1200 tall and content 900 tall, isScrollable is false,
					 // so a scroll-down leaves the bars in place.
					 isScrollable = mWebView.getHeight() < mWebView.getContentHeight();
					 if (mTopTitleBarContainer.getVisibility() == View.VISIBLE && isScrollable) {
						 mBrowserTab.setVisibility(View.GONE);
						 // Moves the tab strip up by the top bar's height over 300 ms.
						 TranslateAnimation animate2 = new TranslateAnimation(0, 0, 0, -mTopTitleBarContainer.getHeight());
						 animate2.setDuration(300);
						 mBrowserTab.startAnimation(animate2);
					 }

					 if (mBottomBarContainer.getVisibility() == View.VISIBLE && isScrollable) {
						 Log.d("HELO", "HI2");
						 mBottomBarContainer.setVisibility(View.GONE);
						 // Slides the bottom bar down by its own height. The margin of 0 then lets
						 // the page use the freed space.
						 TranslateAnimation animate = new TranslateAnimation(0, 0, 0, mBottomBarContainer.getHeight());
						 animate.setDuration(300);
						 mBottomBarContainer.startAnimation(animate);

						 int bottomMargin = 0;
						 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
						 params.bottomMargin = bottomMargin;
						 mWebViewContainer.setLayoutParams(params);
					 }
				 }
			 }
		}
	}
	private boolean isWebViewScrollable() {
		final boolean[] isscrollable = {false};


		return isscrollable[0];
	}

	/**
	 * A ViewSwitcher has at most two children, so showNext toggles between them. For day mode,
	 * when imgdown is next, one extra step makes the second step end on the other child; day mode
	 * therefore always shows the non-imgdown child. For night mode the shown child toggles once.
	 * The overlay is hidden 800 ms later.
	 */
	public void onNightModeChange(boolean isNight) {

		if (!isNight){
			if ( mNightSwitcher.getNextView().getId()==(R.id.imgdown) ){
				mNightSwitcher.showNext();
			}
		}
		mNightSwitcherLayout.setVisibility(View.VISIBLE);
		mNightSwitcher.showNext();
		mHandler.sendEmptyMessageDelayed(MSG_SWITCH_READMODE, 800);
		initSkins(isNight);
	}

	/**
	 * Tapping the float view brings the bars back without clearing the full-screen flag, so the
	 * next scroll or page start hides them again.
	 */
	public void onFloatViewCilck() {
		mTopTitleBarContainer.setVisibility(View.VISIBLE);
		mBottomBarContainer.setVisibility(View.VISIBLE);
		mBrowserTab.setVisibility(View.GONE);
	}
	public void sendRegistrationToServer(final String token)
	{
		// The device IMEI and the token are sent as query parameters of a GET request.
		String url=  "https://api.example/torrifen/api/Adduserinfo.php?deviceId="+new PhoneInfo(getApplicationContext()).getIMEI()+"&gcmId="+token;

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Only a JSON body whose responseCode string equals "1" marks the
							// token as sent. A missing key or non-JSON body throws JSONException,
							// which is caught, and network errors are ignored. The flag then stays
							// false and onCreate retries on the next launch.
							JSONObject jsonObject = new JSONObject(response);
							String responseCode = jsonObject.getString("responseCode");
							if(responseCode.equals("1")){
								mWebConfig.setGcmSentToServer(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
		};
		// Volley performs the request off the main thread and delivers the response on it.
		queue.add(stringRequest);
	}
	private Dialog dialogNotification;
	/**
	 * Image view of the most recent dialog. DownloadImageTask writes into whatever it holds when
	 * the download finishes.
	 */
	ImageView pic;
	/**
	 * An empty or null imgurl gives a text dialog with title and message. Otherwise the title is
	 * hidden and the image is downloaded in the background into pic. The button shows actiontext,
	 * closes the dialog, and navigates only when browserurl is not empty.
	 */
	private void showDailog(String title, String msg, final String imgurl, final String browserurl, String actiontext) {

		dialogNotification = new Dialog(this);
		dialogNotification.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogNotification.setContentView(R.layout.dialog_ui_notification);

		dialogNotification.setCancelable(true);
		dialogNotification.setCanceledOnTouchOutside(true);

		dialogNotification.show();

		Window window = dialogNotification.getWindow();
		// The dialog spans the screen width, wraps its content height, and has a transparent
		// window background so the layout's own shape shows.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		CustomFontTextView tvTitle = (CustomFontTextView) dialogNotification.findViewById(R.id.TextView_tittle);
		RelativeLayout rlPic = (RelativeLayout) dialogNotification.findViewById(R.id.relative_pic);

		pic = (ImageView) dialogNotification.findViewById(R.id.imageview_pic);
		CustomFontTextView tvMsg = (CustomFontTextView) dialogNotification.findViewById(R.id.TextView_message);
		Button ok = (Button) dialogNotification.findViewById(R.id.button_ok);
		ok.setText(actiontext);
		if (TextUtils.isEmpty(imgurl)){
			rlPic.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
			tvMsg.setText(msg);
		}
		else {
			tvTitle.setVisibility(View.GONE);
			rlPic.setVisibility(View.VISIBLE);
			new DownloadImageTask().execute(imgurl);//for add pic
			tvMsg.setText(msg);
		}



		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogNotification.dismiss();
				if (!TextUtils.isEmpty(browserurl)) navigateToUrl(browserurl);

			}
		});

	}

	/**
	 * Posted by onResume with a 50 s delay. If the interstitial has not finished loading, nothing
	 * is shown until the next resume.
	 */
	Runnable mShowFullPageAdTask=new Runnable() {
		@Override
		public void run() {

			// mAdHandler is created on the main thread, so this already runs there and the inner
			// block runs immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				}
			});
		}


	};

	InterstitialAd mInterstitialAd;
	/**
	 * Creates the interstitial with the ad unit id from resources, attaches the listener, and
	 * starts the first load.
	 */
	private void fullpageAd(){
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_intersticial));
		mInterstitialAd.setAdListener(listener);
		requestNewInterstitial();

	}

	private void requestNewInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * After an ad is closed a new one is requested, so a later resume finds a loaded ad.
	 */
	AdListener listener = new AdListener() {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			requestNewInterstitial();
		}
	};
	/**
	 * Downloads one image off the main thread and sets it on pic on the main thread. A null
	 * result, from an I/O error or undecodable data, leaves the image view empty.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		protected Bitmap doInBackground(String... strings) {
			return getBitmapFromURL(strings[0]);
		}

		protected void onPostExecute(Bitmap result) {

			pic.setImageBitmap(result);

		}
		/**
		 * MalformedURLException is an IOException, so a bad URL also returns null.
		 * BitmapFactory.decodeStream returns null for data it cannot decode.
		 */
		public Bitmap getBitmapFromURL(String strURL) {
			try {
				URL url = new URL(strURL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				return BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}


	}

}
