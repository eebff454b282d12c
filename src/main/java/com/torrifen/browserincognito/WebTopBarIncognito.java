/*
 * Builds the browser's top bar in incognito mode and routes its clicks to the activity's current
 * web view or to a search-engine chooser that writes to WebConfig. The constructor inflates the
 * layout, looks up the child views and then attaches one shared click listener, so the views must
 * exist before listeners are set. The remaining methods restyle the bar. Backgrounds depend on the
 * night and trace flags, either passed in or read from WebConfig, and on how far the page has
 * scrolled. The bar also shows load progress, the page icon and title, and which of refresh, stop
 * or the engine icon is visible.
 */
package com.torrifen.browserincognito;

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

import com.torrifen.browser.UrlInputActivity;
import com.torrifen.browser.adapter.ArrayAdapterWithIcon;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.view.CustomFontTextView;

import lordera.torrifen.speed.R;

public class WebTopBarIncognito {

    /**
     * State codes accepted by setRefreshStopState; any other value leaves the buttons as they are.
     */
    public static final int ALL_GONE = 0;
    public static final int STOP_VISIBLE = 1;
    public static final int REFRESH_VISIBLE = 2;
    private LinearLayout llMain;

    protected CustomFontTextView mUrlTitle;
    protected RelativeLayout mUrlBar;
    protected ImageView mUrlFav;
    protected ImageView mUrlIcon;
    protected ImageButton mRefresh;
    protected ImageButton mStop;
    protected ProgressBar mProgressBar;
    protected View mMore;
    protected View mWifi;

    protected BrowserActivityIncognito mActivity;
    protected Context mContext;
    protected View mRootView;
    IntentFilter mFilter = new IntentFilter();
    protected View.OnClickListener mClickListener;
    protected WebConfig mWebConfig;

    public WebTopBarIncognito(BrowserActivityIncognito activity) {
        // The application context is used for inflating and resources, while the activity is kept
        // for web view access, dialogs and launching activities.
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mWebConfig = WebConfig.getInstance();
        // Inflated with no parent, so whoever adds the view returned by getRootView decides its
        // layout params.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.web_topbar, null);
        // This starting background stays until setNightMode or setIncognitoMode chooses another.
        mRootView.setBackgroundResource(R.drawable.bg_web_bottombar_night);
        // initViews must run first because initEvents registers listeners on the fields it fills.
        initViews();
        initEvents();
    }

    private void initViews() {
        mUrlBar = (RelativeLayout) mRootView.findViewById(R.id.urlbar_t);
        llMain = (LinearLayout) mRootView.findViewById(R.id.linearlayout_topbar_main);
        mUrlFav = (ImageView) mRootView.findViewById(R.id.urlbar_fav);
        mUrlIcon = (ImageView) mRootView.findViewById(R.id.urlbar_urlicon);
        mUrlTitle = (CustomFontTextView) mRootView.findViewById(R.id.urlbar_urltext);
        mRefresh = (ImageButton) mRootView.findViewById(R.id.urlbar_refresh);
        mStop = (ImageButton) mRootView.findViewById(R.id.urlbar_stop);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.web_loading_progress);
        mMore = mRootView.findViewById(R.id.urlbar_more);
        mWifi = mRootView.findViewById(R.id.urlbar_wifi);
        // The transparent color comes from the scanner library's resources, not from the app's own
        // R class.
        mUrlTitle.setBackgroundResource(cn.hugo.android.scanner.R.color.transparent);
        mUrlTitle.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
        mUrlBar.setBackgroundResource(cn.hugo.android.scanner.R.color.transparent);
    }

    /**
     * A single anonymous listener forwards every click to the private onClick, which tells the
     * buttons apart by comparing view identity.
     */
    public void initEvents() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebTopBarIncognito.this.onClick(v);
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

    /**
     * Night mode and trace mode share the dark background, and in that case the wifi and URL-bar
     * backgrounds are left as they were. Only day mode resets them to the rounded day shapes.
     */
    public final void setNightMode(boolean on, boolean traceMode) {
        if (on || traceMode) {
            mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.white);
            mWifi.setBackgroundResource(R.drawable.bg_circular_left_day);
            mUrlBar.setBackgroundResource(R.drawable.bg_circular_right_day);
        }
    }

    /**
     * An offset below -190 counts as scrolled to the top. For example, -200 gives the flat field
     * backgrounds and 5dp side margins, while -100 restores the rounded day backgrounds and 20dp
     * margins whatever the mode.
     */
    public final void changeUITopBar(int verticalOffset) {
        if (verticalOffset < -190) {

            if (mWebConfig.isNightMode() || mWebConfig.getTraceMode()) {
                mWifi.setBackgroundResource(R.drawable.layer_white);
                mUrlBar.setBackgroundResource(R.drawable.layer_white);
            } else {
                mWifi.setBackgroundResource(R.drawable.bg_web_edittext);
                mUrlBar.setBackgroundResource(R.drawable.bg_web_edittext);
            }

            System.out.println("kkkkkkmlllllllllllll    searchbarattop  ");
            setMargins(llMain, 5, 0, 5, 0);

        } else {
            System.out.println("kkkkkkmlllllllllllll    normalatmiddle  ");
            mWifi.setBackgroundResource(R.drawable.bg_circular_left_day);
            mUrlBar.setBackgroundResource(R.drawable.bg_circular_right_day);
            setMargins(llMain, 20, 0, 20, 0);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 2.625, 20dp gives
     * (int)(52.5 + 0.5) = 53px. Views whose layout params lack margins are left untouched.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final float scale = mActivity.getResources().getDisplayMetrics().density;
            int pixelleft = (int) (left * scale + 0.5f);
            int pixeltop = (int) (top * scale + 0.5f);
            int pixelright = (int) (right * scale + 0.5f);
            int pixelbottom = (int) (bottom * scale + 0.5f);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(pixelleft, pixeltop, pixelright, pixelbottom);
            // Without this call, the changed margins would not be applied until some other layout
            // pass happened.
            view.requestLayout();
        }
    }



    /**
     * In trace mode only the incognito icon is set as the background, and neither the root nor the
     * URL bar is restyled. Otherwise the Google icon is set first as a default, so a saved engine
     * name matching none of the four keeps it.
     */
    public final void setIncognitoMode(boolean on, boolean traceMode) {
        if (traceMode) {
            mUrlFav.setBackgroundResource(R.mipmap.ic_incognito);
        } else {
            mUrlFav.setImageDrawable(null);
            mUrlFav.setBackgroundResource(R.mipmap.ic_google_down);

            if (mWebConfig.getSearchEngineEx().equals("Google")) {
                mUrlFav.setBackgroundResource(R.mipmap.ic_google_down);

            } else if (mWebConfig.getSearchEngineEx().equals("Yahoo")) {
                mUrlFav.setBackgroundResource(R.mipmap.ic_yahoo_down);
            } else if (mWebConfig.getSearchEngineEx().equals("Bing")) {
                mUrlFav.setBackgroundResource(R.mipmap.ic_bing_down);
            } else if (mWebConfig.getSearchEngineEx().equals("Baidu")) {
                mUrlFav.setBackgroundResource(R.mipmap.ic_baidu_down);
            }

            // The root background follows the on argument, but the URL-bar background below
            // follows WebConfig's night flag instead.
            if (on) {
                mRootView.setBackgroundResource(R.drawable.bg_web_topbar_night);
            } else {
                mRootView.setBackgroundResource(R.drawable.white);
            }
            mUrlTitle.setBackgroundResource(R.drawable.transparent_background);
            if (mWebConfig.isNightMode()) {
                mUrlBar.setBackgroundResource(R.drawable.layer_white);
            } else {
                mUrlBar.setBackgroundResource(R.drawable.bg_web_edittext);
            }
        }
    }

    public void setUrlTitle(String title) {
        mUrlTitle.setText(title);
    }

    public void setUrlTitle(int resid) {
        mUrlTitle.setText(resid);
    }

    /**
     * In trace mode the page icon is always hidden and cleared, whatever bitmap is passed in.
     * Outside trace mode a null bitmap does the same.
     */
    public void setUrlIcon(Bitmap b) {
        if (mWebConfig.getTraceMode()) {
            mUrlIcon.setVisibility(View.GONE);
            mUrlIcon.setImageBitmap(null);
        } else {
            if (b == null) {
                mUrlIcon.setVisibility(View.GONE);
                mUrlIcon.setImageBitmap(null);
            } else {
                mUrlIcon.setVisibility(View.VISIBLE);
                mUrlIcon.setImageBitmap(b);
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
     * ALL_GONE brings back the engine icon. The other two states hide it to make room, except in
     * trace mode, where the incognito icon stays visible.
     */
    public void setRefreshStopState(int state) {
        if (state == ALL_GONE) {
            mRefresh.setVisibility(View.GONE);
            mStop.setVisibility(View.GONE);
            mUrlFav.setVisibility(View.VISIBLE);
        } else if (state == STOP_VISIBLE) {
            mRefresh.setVisibility(View.GONE);
            mStop.setVisibility(View.VISIBLE);
            if (!mWebConfig.getTraceMode()) {
                mUrlFav.setVisibility(View.GONE);
            }

        } else if (state == REFRESH_VISIBLE) {
            mRefresh.setVisibility(View.VISIBLE);
            mStop.setVisibility(View.GONE);
            if (!mWebConfig.getTraceMode()) {
                mUrlFav.setVisibility(View.GONE);
            }
        }
    }

    private void onClick(View view) {
        if (view == mUrlTitle) {
            // Opens URL input with the URL currently loaded, and the transition call right after
            // it turns off the enter and exit animations.
            UrlInputActivity.startActivity(mActivity, mActivity.getWebView().getLoadedUrl());

            mActivity.overridePendingTransition(0, 0);
        } else if (view == mRefresh) {
            Log.d("devlog", "refreshest");
            mActivity.getWebView().reload();
        } else if (view == mStop) {
            mActivity.getWebView().stopLoading();
        } else if (view == mMore) {

        } else if (view == mUrlFav) {
            if (!mWebConfig.getTraceMode()) {
                // The names and icons are parallel arrays. The dialog reports the clicked
                // position, so the 0 to 3 branches below must keep the same order.
                String[] items = {"Google", "Yahoo", "Bing", "Baidu"};
                Integer[] images = {R.mipmap.ic_google, R.mipmap.ic_yahoo, R.mipmap.ic_bing, R.mipmap.ic_baidu};
                ListAdapter adapter = new ArrayAdapterWithIcon(mActivity, items, images);

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("search engine").setAdapter(adapter, new DialogInterface.OnClickListener() {
                    // Updates the icon at once and saves the engine name. These strings must match
                    // the ones setIncognitoMode compares against.
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            mUrlFav.setBackgroundResource(R.mipmap.ic_google_down);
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
