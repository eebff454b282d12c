/*
 * Runs the incognito browsing screen. It puts the top bar, bottom bar, home content, popup menu
 * and tab strip into fixed containers, and hands pages to a WebViewControllerIncognito that keeps
 * the list of web view windows. Navigation calls (navigateToUrl, the onNav methods, and adding,
 * switching or closing windows) keep mWebView and mWebViewContent pointing at the controller's
 * current window and swap its root view into the web view container. mIsHomePage decides whether
 * page callbacks update the top bar, and only setHomePageVisible changes it. onCreate needs
 * initViews, initEvents and initWebViewController in that order, since each step uses views that
 * the step before it created.
 */
package com.torrifen.browserincognito;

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
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.RedirectUrl;
import com.torrifen.browser.WebPageFindView;
import com.torrifen.browser.adapter.ViewPagerAdapterBottom;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.navigate.NavOfTrendingSearch;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.CustomWebView;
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

public class BrowserActivityIncognito  extends AppCompatActivity
{
    /**
     * Tag passed to Trace for the lifecycle log lines in onDestroy, onConfigurationChanged and
     * onSaveInstanceState.
     */
    protected static final String logTag = "JWBrowserActivity";
    /**
     * These fields are static so that the static onScrollWebViewEvent1 and getWebViewController
     * can reach them. Each onCreate overwrites them with the newest instance's views and
     * controller.
     */
    protected static FrameLayout mBottomBarContainer;
    protected static BrowserTabIncognito mBrowserTab;
    /**
     * Holds the application context, not the activity. It is used for animations, resources and
     * toasts that don't need an activity.
     */
    protected static Context mContext;
    protected static FrameLayout mTopTitleBarContainer;
    protected static FrameLayout mWebViewContainer;
    protected static WebViewControllerIncognito mWebViewController;
    private boolean loading = true;
    private RequestQueue queue;
    private Dialog dialogNotification;
    ImageView pic;
    /**
     * Root of external storage, read once when the class loads. The saveimage folder under it is
     * built in onCreate.
     */
    private static final File sdcard = Environment.getExternalStorageDirectory();
    NestedScrollView nestedScrollView;
    AppBarLayout appbarlayout;
    /**
     * Set at the end of onCreate to the saveimage folder. onDestroy removes that folder and
     * everything in it.
     */
    File direct;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;
    private String provider;
    protected ViewPagerAdapterBottom mAdapter;
    protected PageIndicator mIndicator;
    protected ViewPager mPager;
    private DragAdapterIncognito mDragAdapter;
    private WebFloatViewManagerIncognito mFloatViewManager;
    protected FrameLayout mHomePageContainer;
    protected LinearLayout mLayoutEditdown;
    protected ViewSwitcher mNightSwitcher;
    protected RelativeLayout mNightSwitcherLayout;
    protected View mRootView;
    protected WebBottomBarIncognito mWebBottomBar;
    protected WebConfig mWebConfig;
    protected WebHomeContentIncognito mWebHomeContent;
    protected WebPageFindView mWebPageFindView;
    protected WebPopupMenuExIncognito mWebPopupMenuEx;
    protected WebTopBarIncognito mWebTopBar;
    protected CustomWebView mWebView;
    protected WebViewContentIncognito mWebViewContent;
    /**
     * True while the home container is shown in place of the web view container. It starts true,
     * matching the home page that addWebViewWindow shows for the first window.
     */
    private boolean mIsHomePage = true;

    protected RelativeLayout rlMain;
    protected FrameLayout mPopupMenuContainer;
    /**
     * Bottom-sheet menu. onNavMenu shows or dismisses it, and HidePopupWindow dismisses it from
     * the navigation paths.
     */
    CustomBottomSheetDialogFragmentIncognito customBottomSheetDialogFragment;

    /**
     * Opens the url in the running incognito screen (onNewIntent), or starts one.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start
     * it. A null url starts it with no data. If no activity handles the intent, the call does
     * nothing.
     */
    public static void startActivity(Context context, String url)
    {
        Intent intent = new Intent(context, BrowserActivityIncognito.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (url != null)
        {
            intent.setData(Uri.parse(url));
        }
        try
        {
            context.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException ex)
        {
        }
    }

    /**
     * Returns false when getActiveNetworkInfo gives null, which means no active network. A network
     * that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_browser_incognito);
        UMStatistics.config(this);
        // Stored in the static mContext before initViews, because endEditMode, startEditMode and
        // the handler read it for animations.
        mContext = getApplicationContext();
        mWebConfig = WebConfig.getInstance();
        mFloatViewManager = new WebFloatViewManagerIncognito(this);
        // initViews finds the containers that initEvents then fills with the bars.
        // initWebViewController needs mWebTopBar, mWebBottomBar and mBrowserTab from those two
        // steps, because addWebViewWindow uses them.
        initViews();
        initEvents();
        initWebViewController();
        // onIncognitomodechange(true) stores trace mode true in WebConfig. initSkins therefore
        // picks the night backgrounds, and initincog on the next line reads getTraceMode back as
        // true, so it applies the incognito styling a second time with the same value.
        onIncognitomodechange(true);
        initSkins(mWebConfig.isNightMode());
        initincog(mWebConfig.getTraceMode());
        initWebIconDatabase();
        // Runs after the first window exists, so a URL in the launch intent loads into that
        // window.
        handleOnNewIntent(getIntent());
        // Computed after the earlier setup steps. onDestroy deletes this folder.
        direct = new File(sdcard.getAbsolutePath()+ File.separator+"saveimage");

        // Starts the Flurry session that onStop ends.
        FlurryAgent.onStartSession(getApplicationContext());
        if(!isOnline()){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.checknetwork), Toast.LENGTH_LONG).show();
        }

        // Sends the registration only when a token is stored, the server has not yet acknowledged
        // it and a connection is available. The acknowledged flag is set only inside the response
        // handler, so a failed attempt is tried again on the next onCreate.
        if (!TextUtils.isEmpty(mWebConfig.getGcmRegId()) && mWebConfig.isGcmSentToServer() != true &&
                ConnectionCheck.isConnectionAvailable(this))
            sendRegistrationToServer(mWebConfig.getGcmRegId());
        // A "title" extra marks a launch from a notification. showDailog calls equals on imageUrl
        // and browserurl, so those extras must be present, with an empty string meaning none.
        if(getIntent().getStringExtra("title")!=null) {
            String imUrl =getIntent().getStringExtra("imageUrl");
            System.out.println("herererrererererrere  1  "+imUrl);
            showDailog(getIntent().getStringExtra("title"),getIntent().getStringExtra("message"),
                    imUrl,getIntent().getStringExtra("browserurl"),getIntent().getStringExtra("actiontext"));

        }

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Because startActivity sets SINGLE_TOP, a running instance gets later URLs here instead
        // of a new activity being created.
        handleOnNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the current window's page, the counterpart of doOnPause in onPause.
        mWebView.doOnResume();
        // The float view returns only in full screen and away from the home page. onPause always
        // hides it.
        if (mWebConfig.isFullScreen() && !mIsHomePage) {
            mFloatViewManager.setFloatViewVisible(true);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mWebView.doOnPause();
        mFloatViewManager.setFloatViewVisible(false);
    }

    @Override
    protected void onStop()
    {
        // Ends the session started in onCreate. This runs on every stop, even though onCreate
        // starts the session only once per instance.
        FlurryAgent.onEndSession(getApplicationContext());
        super.onStop();
        NavOfTrendingSearch.exit();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Trace.i(logTag, "onDestroy");
        // Closes the icon database that initWebIconDatabase opened in onCreate.
        WebIconDatabase.getInstance().close();
        // Removes the saveimage folder built in onCreate, along with its contents.
        deleteDir(direct);


    }
    public void  exitApp(){
        // Ends the whole process at once, so onDestroy does not run and the saveimage folder is
        // left in place.
        System.exit(0);
    }


    //*********************************for delete saved image***************************
    void deleteDir(File file)
    {
        File[] contents = file.listFiles();
        if (contents != null) {
            for (File f : contents) {
                deleteDir(f);
            }
        }
        file.delete();
    }

    /**
     * Back is handled by the first case that applies, in this order: end tab edit mode, close the
     * find bar, close the popup menu, go back in history, return home. Only on the home page, with
     * no history, does it leave incognito. Menu toggles the bottom sheet. Other keys go to the
     * default handling, and the key is reported as consumed in every other case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mDragAdapter stays null until setDragAdapter is called, hence the null check before
            // isShake.
            if (mDragAdapter != null && mDragAdapter.isShake()) {
                endEditMode();
            } else if (mWebPageFindView.isShown()) {
                setWebPageFindVisible(false);
            } else if (mPopupMenuContainer.isShown()) {
                HidePopupWindow();
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (!isHomePage()) {
                onNavHome();
            } else {
                // leave incognito mode, post a notification that reopens the browser and go to the launcher
                mWebConfig.setTraceMode(false);

                Intent notificationIntent = new Intent(this, BrowserActivity.class);

                // Tapping the notification opens the regular BrowserActivity, not this incognito
                // screen.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                        0);
                NotificationManager manager = (NotificationManager) this.getSystemService(
                        Context.NOTIFICATION_SERVICE);

                RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.custom_search_notification);
                contentView.setImageViewResource(com.facebook.R.id.image, com.selvevia.R.mipmap.ic_launcher);

                android.support.v4.app.NotificationCompat.Builder mBuilder;
                mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(com.selvevia.R.mipmap.ic_launcher).setContentIntent(pendingIntent).setContent(contentView);
                Notification notification = mBuilder.build();
                // The id is fixed at 1, so a second exit replaces the earlier notification instead
                // of adding another.
                manager.notify(1, notification);


                // finish is called twice in a row here.
                finish();
                finish();

                // After finishing, the home intent sends the user to the launcher.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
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
        // Forwards the configuration change to the float view manager. This runs only for changes
        // the activity handles itself.
        mFloatViewManager.onConfigurationChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Trace.i(logTag, "onSaveInstanceState");
    }


    /**
     * Creates the Volley queue that sendRegistrationToServer uses, and looks up the layout's
     * containers. The night switcher overlay starts hidden. The tab strip gets a reference back to
     * this activity.
     */
    private void initViews() {
        queue = Volley.newRequestQueue(getApplicationContext());
        rlMain =findViewById(R.id.relativelayout_main);
        mRootView = findViewById(R.id.mainview);
        mHomePageContainer = (FrameLayout) findViewById(R.id.homepage_container);
        mWebViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        mTopTitleBarContainer = (FrameLayout) findViewById(R.id.top_titlebar_container);
        mBottomBarContainer = (FrameLayout) findViewById(R.id.bottom_navbar_container);
        mPopupMenuContainer = (FrameLayout) findViewById(R.id.popup_menu_container);
        mWebPageFindView = (WebPageFindView) findViewById(R.id.webpage_find_layout);
        mNightSwitcherLayout = (RelativeLayout) findViewById(R.id.layout_nightchange);
        mNightSwitcherLayout.setVisibility(View.GONE);
        mNightSwitcher = (ViewSwitcher) mNightSwitcherLayout.findViewById(R.id.change_night_switch);
        mBrowserTab =(BrowserTabIncognito)findViewById(R.id.browser_tab);
        mBrowserTab.setmActivity(this);
        mLayoutEditdown= (LinearLayout)findViewById(R.id.layout_editdown);
        appbarlayout=(AppBarLayout)findViewById(R.id.appbar_layout);


    }

    /**
     * Each helper builds its own root view, which is added to its matching container. The bottom
     * sheet is created here but first shown from onNavMenu. The edit-done bar ends edit mode, and
     * a tap on the main layout plays the zoom-in animation.
     */
    private void initEvents() {
        mWebBottomBar = new WebBottomBarIncognito(this);
        mBottomBarContainer.addView(mWebBottomBar.getRootView());
        mWebTopBar = new WebTopBarIncognito(this);
        mTopTitleBarContainer.addView(mWebTopBar.getRootView());
        mWebHomeContent = new WebHomeContentIncognito(this);
        mHomePageContainer.addView(mWebHomeContent.getRootView());
        mWebPopupMenuEx = new WebPopupMenuExIncognito(this);
        mPopupMenuContainer.addView(mWebPopupMenuEx.getRootView());
        customBottomSheetDialogFragment = CustomBottomSheetDialogFragmentIncognito.newInstance(this);
        mLayoutEditdown.setOnClickListener(editDonwClikc);
        rlMain.setOnClickListener(rlMianClikc);




    }

    public void zoomoutview(){

        Animation zoomout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        rlMain.startAnimation(zoomout);

    }
    public void zoomINview(){

        Animation zoomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        rlMain.startAnimation(zoomin);

    }
    /**
     * Needs mDragAdapter to be set. onKeyDown calls this only when the adapter exists and is
     * shaking, and the edit-done bar's click listener calls it too. Plays the bottom exit
     * animation on the edit-done bar and sets it GONE.
     */
    public void endEditMode(){

        mDragAdapter.endShake();
        Animation bottomanim =  AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_exit);
        mLayoutEditdown.startAnimation(bottomanim);
        mLayoutEditdown.setVisibility(View.GONE);
    }
    /**
     * Slides the edit-done bar in from the bottom. endEditMode reverses this.
     */
    public void startEditMode(){
        Animation bottomanim =  AnimationUtils.loadAnimation(mContext, R.anim.bottom_anim_enter);
        mLayoutEditdown.startAnimation(bottomanim);
        mLayoutEditdown.setVisibility(View.VISIBLE);
    }
    View.OnClickListener editDonwClikc=new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            endEditMode();
        }
    };

    View.OnClickListener rlMianClikc=new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            zoomINview();

        }
    };


    public void onPageScrolled() {
        // Needs setDragAdapter to have run first, because there is no null check here.
        mDragAdapter.setViewPagerScrolled(true);
    }

    /**
     * The drag adapter comes from outside. Until it is set, onKeyDown and navigateToUrl treat the
     * screen as not being in edit mode.
     */
    public void setDragAdapter(DragAdapterIncognito dragAdapter) {
        mDragAdapter = dragAdapter;
    }

    /**
     * Stores the night flag first, then picks light backgrounds only when both night mode and
     * trace mode are off; if either is on, the night drawables are used. For example, night off
     * with trace on still gives night backgrounds. Both flags go on to the menu, top bar, find
     * view and tab strip.
     */
    public void initSkins(boolean NightMode) {
        mWebConfig.setNightMode(NightMode);
        boolean tracemode = mWebConfig.getTraceMode();
        if (!NightMode && !tracemode) {
            mWebBottomBar.setBackground(R.drawable.bg_web_bottombar);
            mWebHomeContent.setBackground(R.drawable.bg_web_homecontent);
            mBrowserTab.setBackgroundResource (R.color.off_white);
        } else {
            mWebBottomBar.setBackground(R.drawable.bg_web_bottombar_night);
            mWebHomeContent.setBackground(R.drawable.bg_web_homecontent_night);
            mBrowserTab.setBackgroundResource (R.drawable.bg_web_homecontent_night);

        }
        mWebPopupMenuEx.setNightMode(NightMode,tracemode);
        mWebTopBar.setNightMode(NightMode,tracemode);
        mWebPageFindView.setNightMode(NightMode, tracemode);
        mBrowserTab.setNightMode(NightMode,tracemode);
    }


    /**
     * Uses the same background rule as initSkins, with the trace flag as the stored value. It also
     * puts the top bar into incognito mode, sets the app bar elevation to 9 and passes -195 to
     * changeUITopBar, on every call.
     */
    public void initincog(boolean TraceMode) {
        mWebConfig.setTraceMode(TraceMode);
        boolean nightmode=mWebConfig.isNightMode();
        if (!TraceMode && !nightmode) {
            mWebBottomBar.setBackground(R.drawable.bg_web_bottombar);
            mWebHomeContent.setBackground(R.drawable.bg_web_homecontent);
            mBrowserTab.setBackgroundResource (R.color.off_white);
        } else {
            mWebBottomBar.setBackground(R.drawable.bg_web_bottombar_night);
            mWebHomeContent.setBackground(R.drawable.bg_web_homecontent_night);
            mBrowserTab.setBackgroundResource (R.drawable.bg_web_homecontent_night);

        }
        mWebTopBar.setIncognitoMode(nightmode, TraceMode);
        mWebPopupMenuEx.setNightMode (nightmode, TraceMode);
        mWebTopBar.setNightMode(nightmode, TraceMode);
        mWebPageFindView.setNightMode(nightmode,TraceMode);
        mBrowserTab.setNightMode(nightmode,TraceMode);


        appbarlayout.setElevation(9f);

        mWebTopBar.changeUITopBar(-195);



    }
    public void onIncognitomodechange(boolean isTrace) {
        initincog(isTrace);

    }

    /**
     * Registering the controller as the settings listener sends WebConfig changes to it. Opening
     * the first window here sets mWebView, which onResume and the key handlers use.
     */
    private void initWebViewController() {
        mWebViewController = new WebViewControllerIncognito(this);
        mWebConfig.setOnSettingChangeListener(mWebViewController);
        addWebViewWindow();
    }




    /**
     * Sent with an 800 ms delay by onNightModeChange after it shows the switcher overlay. The
     * handler then hides the overlay.
     */
    protected final int MSG_SWITCH_READMODE = 0x0010;
    /**
     * Built without a Looper argument, so it attaches to the thread that creates the activity.
     * Because dispatchMessage is overridden, every other message code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_READMODE:
                    mNightSwitcherLayout.setVisibility(View.GONE);
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.hideview);
                    mNightSwitcherLayout.startAnimation(anim);
                    break;
            }

        }
    };


    InterstitialAd mInterstitialAd;
    /**
     * Creates a new interstitial on each call, using the ad unit id from resources, and shows it
     * as soon as it reports loaded. Closing the ad does nothing more.
     */
    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersticial));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }
    /**
     * Counts successful addWebViewWindow calls for this activity. It is never decremented when
     * windows close.
     */
    int windowsAdded = 0;
    /**
     * A return of -1 from the controller means no window was added, which onNavNewWindow reports
     * as too many tabs. Otherwise the new window becomes current, the home page is shown for it
     * and the top bar is reset to its empty state. ret is passed to setNewWindowBackground.
     */
    private boolean addWebViewWindow() {
        int ret = mWebViewController.addWebViewContent();
        if (ret != -1) {
            // mWebView is still null on the first call, which comes from onCreate.
            if (mWebView != null) {
                mWebView.doOnPause();
            }
            setHomePageVisible(true);
            mWebViewContent = mWebViewController.getCurrentWebViewContent();

            mBrowserTab.addTab(mWebViewContent);

            mWebView = mWebViewContent.getWebView();
            // The container holds only one window's view at a time.
            mWebViewContainer.removeAllViews();


            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(WebTopBarIncognito.ALL_GONE);
            mWebTopBar.setProgressBarVisible(false);
            mWebBottomBar.setNewWindowBackground(ret);
            mWebBottomBar.updateViewStatus();
            // every window after the first one shows an interstitial ad
            if (windowsAdded > 0){
                loadAds();
            }
            windowsAdded++;

            return true;
        }
        return false;
    }



    public void forceScreenOrientation(boolean landScape) {
        int orientation = landScape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
    }

    public void switchWebViewWindow(WebViewContentIncognito content, boolean isBottomTabBar) {
        // A window that has never loaded a URL (getUrl is null) is shown as the home page.
        setHomePageVisible(content.getWebView().getUrl() == null);
        mWebViewController.setCurrentWebView(content);
        mWebViewContent = mWebViewController.getCurrentWebViewContent();
        mWebView = mWebViewContent.getWebView();
        mWebView.doOnResume();
        mWebViewContainer.removeAllViews();
        // The root view may still belong to another parent. It must be detached first, because
        // addView throws when the child already has a parent.
        if (mWebViewContent.getRootView().getParent() != null) {
            ((ViewGroup) (mWebViewContent.getRootView().getParent())). removeView(mWebViewContent.getRootView());
        }
        mWebViewContainer.addView(mWebViewContent.getRootView());
        mWebTopBar.setUrlTitle(mWebView.getTitle());
        mWebTopBar.setUrlIcon(null);
        mWebBottomBar.updateViewStatus();
        // When isBottomTabBar is true, the switch came from the tab bar itself, so the tab bar is
        // not told about it again.
        if (!isBottomTabBar)
        mBrowserTab.bottomTabAnsy(content);
    }

    /**
     * Same as closeWindowByWebMultiple except that the tab bar is not told of the removal.
     */
    public void closeWebViewWindow(WebViewContentIncognito content) {
        content.getWebView().doOnPause();
        int ret = mWebViewController.removeWebViewContent(content);
        if (ret != -1) {
            mWebViewContent = mWebViewController.getCurrentWebViewContent();
            mWebView = mWebViewContent.getWebView();
            mWebViewContainer.removeAllViews();
            if (mWebViewContent.getRootView().getParent() != null) {
                ((ViewGroup) (mWebViewContent.getRootView().getParent())). removeView(mWebViewContent.getRootView());
            }
            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebTopBar.setUrlTitle(mWebView.getTitle());
            mWebTopBar.setUrlIcon(null);
            mWebBottomBar.setNewWindowBackground(ret);
            mWebBottomBar.updateViewStatus();
        }
        // This runs even when the removal returned -1. The unchanged current window then decides
        // whether the home page shows.
        String url = mWebViewContent.getWebView().getUrl();
        setHomePageVisible(url == null);
    }
    public void closeWindowByWebMultiple(WebViewContentIncognito content) {
        content.getWebView().doOnPause();
        int ret = mWebViewController.removeWebViewContent(content);
        if (ret != -1) {
            // This variant also removes the window's tab from the bottom tab bar before switching
            // to the controller's new current window.
            mBrowserTab.bottomTabDelete(content);
            mWebViewContent = mWebViewController.getCurrentWebViewContent();
            mWebView = mWebViewContent.getWebView();
            mWebViewContainer.removeAllViews();
            if (mWebViewContent.getRootView().getParent() != null) {
                ((ViewGroup) (mWebViewContent.getRootView().getParent())). removeView(mWebViewContent.getRootView());
            }
            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebTopBar.setUrlTitle(mWebView.getTitle());
            mWebTopBar.setUrlIcon(null);
            mWebBottomBar.setNewWindowBackground(ret);
            mWebBottomBar.updateViewStatus();



        }
        String url = mWebViewContent.getWebView().getUrl();
        setHomePageVisible(url == null);
    }

    private void initWebIconDatabase() {
        WebIconDatabase db = WebIconDatabase.getInstance();
        // getDir creates the private "icons" directory if needed. The database stays open until
        // onDestroy.
        db.open(getDir("icons", MODE_PRIVATE).getPath());
    }

    private void handleOnNewIntent(Intent intent) {
        // A data URI is loaded into the current window through navigateToUrl.
        if (intent.getData() != null) {
            String url = intent.getDataString();
            navigateToUrl(url);
        }
        // A notifyId extra cancels that notification when the intent is handled. The default of -1
        // means no notification to cancel.
        int notifyId = intent.getIntExtra("notifyId", -1);
        if (notifyId != -1) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
        }
    }

    public static WebViewControllerIncognito getWebViewController() {
        // Static, so it returns the controller of the most recently created instance.
        return mWebViewController;
    }

    public WebViewContentIncognito getWebViewContent() {
        return mWebViewContent;
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    public WebHomeContentIncognito getWebHomeContent() {
        return mWebHomeContent;
    }

    /**
     * Looks up the scroll view again on each call. The home page expands the app bar and enables
     * nested scrolling, while a web page collapses the bar and disables it. The two containers
     * always end with opposite visibility, and mIsHomePage follows.
     */
    public void setHomePageVisible(boolean visible) {
        nestedScrollView=(NestedScrollView)findViewById(R.id.nestedscrollview);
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
     * The tab strip is hidden in both branches; only the title bar container follows the argument.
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

    public void setWebPageFindVisible(boolean visible) {
        if (visible) {
            Toast.makeText(this,"FindVisible  true ",Toast.LENGTH_SHORT).show();
            mWebPageFindView.setVisibility(View.VISIBLE);
            // The find view works on the window current at the moment it opens, and is given null
            // again when hidden.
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

    /**
     * Ignored while the tab strip is in edit mode. Otherwise it renews the current window for the
     * tab strip's current item, puts that window's view in the container and loads the URL
     * returned by RedirectUrl.getRedirectUrl.
     */
    public void navigateToUrl(String url) {
        if (mDragAdapter == null || !mDragAdapter.isShake()) {
            System.out.println("testingfor navigateToUrl   "+url);
            setHomePageVisible(false);
            mWebViewController.renewCurrentWebViewContent(mBrowserTab.getmTabItem());
            mWebViewContent = mWebViewController.getCurrentWebViewContent();
            mWebView = mWebViewContent.getWebView();
            mWebViewContainer.removeAllViews();
            mWebViewContainer.addView(mWebViewContent.getRootView());
            mWebView.doOnResume();
            String processUrl = RedirectUrl.getRedirectUrl(url);
            mWebViewContent.LoadUrl(processUrl);
        }
    }

    public final void HidePopupWindow() {
        // Dismisses only when the sheet is visible, so calling it while closed does nothing.
        if(customBottomSheetDialogFragment.isVisible()) {
            customBottomSheetDialogFragment.dismiss();
        }
    }
    /**
     * Pauses the page but keeps the window, so onNavForward can return to it. The top and bottom
     * bars are shown again in case full screen or scrolling hid them. The popup is hidden even
     * when already home.
     */
    public final void onNavHome() {
        if (!mIsHomePage) {
            mWebView.doOnPause();
            setHomePageVisible(true);
            mBrowserTab.setVisibility(View.GONE);
            mTopTitleBarContainer.setVisibility(View.VISIBLE);
            mBottomBarContainer.setVisibility(View.VISIBLE);
            mWebBottomBar.updateViewStatus();
            mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(WebTopBarIncognito.ALL_GONE);
            mWebTopBar.setProgressBarVisible(false);
        }
        HidePopupWindow();
    }

    public final void onNavBackward() {
        // With no history left, going back lands on the home page instead.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            HidePopupWindow();
        } else {
            onNavHome();
        }
    }

    public final void onNavForward() {
        // From the home page, forward returns to the current window's page without moving in its
        // history.
        if (mIsHomePage) {
            setHomePageVisible(false);
            mWebView.doOnResume();
            mWebBottomBar.updateViewStatus();
        } else if (mWebView.canGoForward()) {
            setHomePageVisible(false);
            mWebView.goForward();
            HidePopupWindow();
        }

    }

    public final void onNavStop() {
        mWebView.stopLoading();
    }

    public final void onNavMenu() {
        // The toggle uses the container's visibility, not the sheet's own state.
        int visible = mPopupMenuContainer.getVisibility();
        if (visible == View.VISIBLE) {
            customBottomSheetDialogFragment.dismiss();
        } else {
            customBottomSheetDialogFragment.show(getSupportFragmentManager(), "BottoomDialog");
        }
        // In full screen, opening the menu also brings the top and bottom bars back.
        if (mWebConfig.isFullScreen()) {
            mTopTitleBarContainer.setVisibility(View.VISIBLE);
            mBrowserTab.setVisibility(View.GONE);
            mBottomBarContainer.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Measures the root view with UNSPECIFIED specs so it takes its wanted size, and lays it out
     * at that size before building the drawing cache. createBitmap copies the cache, so the
     * returned bitmap is still valid after the cache is turned off.
     */
    public Bitmap getScreenBitmap() {
        View v1 = findViewById(R.id.mainview).getRootView();
        v1.setDrawingCacheEnabled(true);
        v1.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v1.layout(0, 0, v1.getMeasuredWidth(), v1.getMeasuredHeight());
        v1.buildDrawingCache(true);
        System.out.println("oooooooooooooook  v.getDrawingCache()  "+v1.getDrawingCache());
        Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false); // clear drawing cache
        return b;
    }


    /**
     * Always writes to the same file, Image-1.jpg, as a JPEG at quality 90, deleting any earlier
     * copy first. Errors are printed and not passed on.
     */
    private static void saveTheBitmap(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/asaved_images");

        myDir.mkdirs();
        String fname = "Image-1.jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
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
     * Returns false, after a toast, when the controller refuses another window.
     */
    public final boolean onNavNewWindow() {
        HidePopupWindow();
        boolean ret = addWebViewWindow();
        if (!ret) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.too_many_tabs_tip), Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Away from the home page, the top bar switches to its loading state, with a stop button and
     * progress bar. In full screen, a bottom bar that is still showing is hidden through
     * onFullScreen(true).
     */
    public final void onPageStart(String url) {

        if (!mIsHomePage) {
            mWebBottomBar.updateViewStatus();
            mWebTopBar.setUrlTitle(R.string.urlbar_loading);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(WebTopBarIncognito.STOP_VISIBLE);
            mWebTopBar.setProgressBarVisible(true);
        }
        if (mWebConfig.isFullScreen() && mBottomBarContainer.isShown()) {
            onFullScreen(true);
        }
        HidePopupWindow();
    }

    /**
     * url must be non-null when the page is not the home page, because startsWith is called on it.
     * The progress bar is hidden in both branches.
     */
    public final void onPageFinish(String url) {
        if (isHomePage()) {
            mWebTopBar.setUrlTitle(R.string.hint_default_search_title);
            mWebTopBar.setUrlIcon(null);
            mWebTopBar.setRefreshStopState(WebTopBarIncognito.ALL_GONE);
        } else {
            if (url.startsWith("market://")) {
                mWebTopBar.setUrlTitle(url);
                mBrowserTab.refersTitle();
             }
            mWebBottomBar.updateViewStatus();
            mWebTopBar.setRefreshStopState(WebTopBarIncognito.REFRESH_VISIBLE);
            }
        mWebTopBar.setProgressBarVisible(false);
    }

    public final void onProgressChanged(int progress) {
        // Progress, titles and icons are dropped while the home page shows, so a page loading
        // behind it does not overwrite the home title.
        if (!mIsHomePage) {
            mWebTopBar.setProgress(progress);
        }
    }

    public final void onReceivedTitle(String title) {
        if (!mIsHomePage) {
            mWebTopBar.setUrlTitle(title);
            mBrowserTab.refersTitle();
        }

    }

    public final void onReceivedIcon(Bitmap bitmap) {
        if (!mIsHomePage) {
            mWebTopBar.setUrlIcon(bitmap);
        }
    }

    /**
     * Away from the home page, it hides or shows the top bar, bottom bar and tab strip together
     * and resets the container margins. Full screen gives top 0 and bottom 0; normal mode gives
     * top 0 and bottom bottom_nav_bar_hight, so the page sits above the bottom bar. The flag is
     * stored even on the home page, so onResume and onScrollWebViewEvent read it later.
     */
    public final void onFullScreen(boolean isFullScreen) {
        if (!mIsHomePage) {
            int visibility = !isFullScreen ? View.VISIBLE : View.GONE;
            int topmargin = 0;
            int bottommargin = 0;
            if(isFullScreen==false){
                Log.d("fav","tryue");

                topmargin =0;
                bottommargin =(int) mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight);
            }
            Log.d("fav","false");
            mTopTitleBarContainer.setVisibility(visibility);
            mBottomBarContainer.setVisibility(visibility);
            mBrowserTab.setVisibility(visibility);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mWebViewContainer.getLayoutParams();
            params.topMargin = topmargin;
            params.bottomMargin = bottommargin;
            mWebViewContainer.setLayoutParams(params);
            mFloatViewManager.setFloatViewVisible(isFullScreen);
        }
        mWebConfig.setFullScreen(isFullScreen);
    }


    /**
     * Static counterpart of onScrollWebViewEvent without the full-screen and home-page checks.
     * Action 1 shows the bars, action 2 hides them, and other values do nothing. The bottom bar is
     * animated, and the margin changed, only when its visibility actually changes, so repeated
     * events don't restart the slide.
     */
    public static void onScrollWebViewEvent1(int action) {
        if (action == 1) {
            mTopTitleBarContainer.setVisibility(View.VISIBLE);
            mBrowserTab.setVisibility(View.GONE);
            if(mBottomBarContainer.getVisibility()==View.GONE) {
                mBottomBarContainer.setVisibility(View.VISIBLE);


                // Starts the bar one bar-height below its place and slides it up over 300 ms. The
                // matching bottom margin keeps the page clear of the bar.
                TranslateAnimation animate = new TranslateAnimation(0, 0, mBottomBarContainer.getHeight(), 0);
                animate.setDuration(300);
                mBottomBarContainer.startAnimation(animate);

                int bottommargin =(int) mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mWebViewContainer.getLayoutParams();
                params.bottomMargin = bottommargin;
                mWebViewContainer.setLayoutParams(params);

            }
        } else if (action == 2) {
            mTopTitleBarContainer.setVisibility(View.GONE);
            mBrowserTab.setVisibility(View.GONE);
            if(mBottomBarContainer.getVisibility() == View.VISIBLE) {

                mBottomBarContainer.setVisibility(View.GONE);

                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, mBottomBarContainer.getHeight());
                animate.setDuration(300);
                mBottomBarContainer.startAnimation(animate);
                int bottommargin =0;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mWebViewContainer.getLayoutParams();
                params.bottomMargin = bottommargin;
                mWebViewContainer.setLayoutParams(params);

            }

        }

    }

    /**
     * Written both by the one-shot layout listener and by the direct check in
     * onScrollWebViewEvent.
     */
    private boolean isScrollable;

    /**
     * In full screen, away from the home page, every scroll event hides all the bars. Otherwise,
     * away from the home page, action 1 brings back whichever bars are hidden, and action 2 hides
     * them only while the page is taller than the web view. On the home page nothing changes.
     */
    public void onScrollWebViewEvent(int action) {
        Log.d("check_scroll", "HI");
        if (mWebConfig.isFullScreen() && !mIsHomePage) {
            mTopTitleBarContainer.setVisibility(View.GONE);
            mBottomBarContainer.setVisibility(View.GONE);
            mBrowserTab.setVisibility(View.GONE);
        } else if(!mIsHomePage) {


             if (action == 1) {
                if (!mIsHomePage) {
                    if (mTopTitleBarContainer.getVisibility()== View.GONE) {
                        Animation slide_up = AnimationUtils.loadAnimation (getApplicationContext(),
                                R.anim.slide_up);
                        mTopTitleBarContainer.startAnimation(slide_up);
                        mBrowserTab.setVisibility(View.GONE);
                        mTopTitleBarContainer.setVisibility(View.VISIBLE);
                    }

                    if (mBottomBarContainer.getVisibility() == View.GONE) {
                        Log.d("HELO", "HI1");
                        mBottomBarContainer.setVisibility(View.VISIBLE);


                        TranslateAnimation animate = new TranslateAnimation (0, 0, mBottomBarContainer.getHeight(), 0);
                        animate.setDuration(300);
                        mBottomBarContainer.startAnimation(animate);

                        int bottommargin = (int) mContext.getResources().getDimension(R.dimen.bottom_nav_bar_hight);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
                        params.bottomMargin = bottommargin;
                        mWebViewContainer.setLayoutParams(params);
                    }

                }
            } else if (action == 2) {
                if (!mIsHomePage){
                // bars are only hidden when the page content is taller than the web view
                mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                   @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so it runs for one layout pass only.
                        mWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (mWebView.getHeight() < mWebView.getContentHeight()) {
                           isScrollable = true;
                        } else {
                             isScrollable = false;
                        }
                    }
                            });

                    // The listener above runs only on the next layout, so this scroll decides on the
                    // page as it is now.
                    isScrollable = mWebView.getHeight() < mWebView.getContentHeight();


                    // In this branch only mBrowserTab is hidden and slid up by the title bar's
                    // height. The top title bar keeps its visibility.
                    if (mTopTitleBarContainer.getVisibility() == View.VISIBLE && isScrollable) {
                        mBrowserTab.setVisibility(View.GONE);
                        TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
                                -mTopTitleBarContainer.getHeight());
                        animate.setDuration(300);
                        mBrowserTab.startAnimation(animate);
                    }
                    if (mBottomBarContainer.getVisibility() == View.VISIBLE && isScrollable) {
                        Log.d("HELO", "HI2");
                        mBottomBarContainer.setVisibility(View.GONE);
                        TranslateAnimation animate =
                                new TranslateAnimation(0, 0, 0, mBottomBarContainer.getHeight());
                        animate.setDuration(300);
                        mBottomBarContainer.startAnimation(animate);
                        // A zero bottom margin lets the web view take the space the hidden bar
                        // leaves.
                        int bottommargin = 0;
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
                        params.bottomMargin = bottommargin;
                        mWebViewContainer.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Returns false on every call; the array element is never changed.
     */
    private boolean isWebViewScrollable() {
        final boolean[] isscrollable = {false};
        return isscrollable[0];
    }

    public void onNightModeChange(boolean nightmode) {
        // The switcher has at most two children. In day mode, if imgdown is next, this extra
        // showNext makes the following showNext land on the other child, so day mode never ends on
        // imgdown.
        if (!nightmode && mNightSwitcher.getNextView().getId() == R.id.imgdown) {
            mNightSwitcher.showNext();
        }
        mNightSwitcherLayout.setVisibility(View.VISIBLE);
        mNightSwitcher.showNext();
        // The overlay stays up for 800 ms before the handler hides it. The skins are restyled
        // right away.
        mHandler.sendEmptyMessageDelayed(MSG_SWITCH_READMODE, 800);
        initSkins( nightmode);
    }

    /**
     * Brings the bars back after a tap on the floating view without clearing the full-screen flag
     * in WebConfig.
     */
    public void onFloatViewCilck() {
        mTopTitleBarContainer.setVisibility(View.VISIBLE);
        mBottomBarContainer.setVisibility(View.VISIBLE);
        mBrowserTab.setVisibility(View.GONE);

    }

//*************************************for gcm token*******************************//
    public void sendRegistrationToServer(final String token) {
        String imeistring = new PhoneInfo (getApplicationContext()).getIMEI();
        String url = "https://backend.example/torrifen/api/Adduserinfo.php?deviceId="+imeistring+"&gcmId="+token;

        // Request a string response
        StringRequest jsObjRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The response must be a JSON object with a string responseCode. Only "1" marks
                // the token as sent, so any other value, or a body that is not JSON, leaves it
                // unsent for the next onCreate.
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String responsecodemsg = jsonObj.getString("responseCode");
                    if(responsecodemsg.equals("1")){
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
        }
        ) {
        };
        queue.add(jsObjRequest);
    }

    /**
     * With an empty imgurl, the dialog shows the title and message. Otherwise the title is hidden
     * and the image area shows the downloaded picture above the message. The button, labelled with
     * actiontext, dismisses the dialog and, when browserurl is not empty, loads it in the current
     * window.
     */
    private void showDailog(String title, String message,String imgurl,String browserurl,String actiontext) {
        dialogNotification = new Dialog(BrowserActivityIncognito.this);
        dialogNotification.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNotification.setContentView(R.layout.dialog_ui_notification);
        dialogNotification.setCancelable(true);
        dialogNotification.setCanceledOnTouchOutside(true);
        dialogNotification.show();
        Window window = dialogNotification.getWindow();
        // The window is sized after show to full width and content height. Its transparent
        // background lets the layout's own background show.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CustomFontTextView tvTitle = (CustomFontTextView) dialogNotification.findViewById(R.id.TextView_tittle);
        RelativeLayout rlPic = (RelativeLayout) dialogNotification.findViewById(R.id.relative_pic);
        pic = (ImageView) dialogNotification.findViewById(R.id.imageview_pic);
        CustomFontTextView tvMsg = (CustomFontTextView) dialogNotification.findViewById(R.id.TextView_message);
        Button ok = (Button) dialogNotification.findViewById(R.id.button_ok);
        ok.setText(actiontext);
        if (imgurl.equals("")) {
            rlPic.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvMsg.setText(message);
        }
        else {
            tvTitle.setVisibility(View.GONE);
            rlPic.setVisibility(View.VISIBLE);
            // The image downloads off the main thread, and the result is set into the pic field
            // when it arrives.
            new DownloadImageTask().execute(imgurl);
            tvMsg.setText(message);
        }






        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNotification.dismiss();
                if(!browserurl.equals("")) {
                    navigateToUrl(browserurl);
                }
            }
        });



    }

    /**
     * Inner class, so onPostExecute writes into the activity's pic field. Each execute handles one
     * URL, the first argument.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        protected Bitmap doInBackground(String...strings)
        {
            return getBitmapFromURL(strings[0]);
        }

        protected void onPostExecute(Bitmap result)
        {
            // A failed download gives null here, which leaves the image view empty.
            pic.setImageBitmap(result);
        }

        /**
         * Returns null when the connection or read throws IOException. decodeStream also returns
         * null when the data is not a decodable image.
         */
        public Bitmap getBitmapFromURL(String strURL)
        {
            Bitmap bitmap = null;
            try
            {
                URL url = new URL(strURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }
    }

}
