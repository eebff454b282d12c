/*
 * Shows the browser settings list. Current values are read from the WebConfig singleton and shown
 * as summaries, and every row click goes through one onClick dispatcher. The font size and user
 * agent rows open BottomView pickers that write the choice back to WebConfig and update the
 * summary in place. The search engine row opens SearchEngineManager's dialog, which reports back
 * through onSearchEngineChanged. The clear-traces dialog, the default-browser dialog and
 * hasDefaultBrowser are static and take an Activity or Context, so other screens can call them
 * too. onCreate must set mWebConfig and mResources before initViews, which reads both, and
 * initViews must run before initEvents, which attaches listeners to the views it found.
 */
package com.torrifen.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalritec.DatabaseHandler;
import com.torrifen.baseview.BottomView;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.dlg.DlgWebSearchEngine;
import com.torrifen.browser.navigate.SearchEngineManager;
import com.torrifen.browser.provider.SearchKeywordWrappter;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.CustomWebView;
import com.torrifen.utils.Env;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

public class BrowserSettingsActivity extends Activity implements View.OnClickListener, DlgWebSearchEngine.ISearchEngineChangeListener {
    /**
     * Tag prefix for the Trace log in hasDefaultBrowser.
     */
    private static final String logTag = "BrowserSettingsActivity:";

    private View mTitleBar;
    private View mBack;
    private CustomFontTextView mTitle;

    private View mFontSize;
    private CustomFontTextView mTextFont;
    private View mBrowserUA;
    private CustomFontTextView mTextUA;
    private View mSearchEngine;
    private CustomFontTextView mTextSearchEngine;
    private View mClearTraces;
    private View mCheckNetWork;
    private View mSetDefaultBrowser;
    private View mRestoreDefaultSettings;
    private View mUserCenter;
    private View mCheckUpdate;
    private View mFeedback;
    private View mAbout;
    private View rateUs;

    private CheckBox mTarceModeCheck;

    private Resources mResources;
    /**
     * Shared settings store. Font size is kept as code 0, 1 or 2, and the user agent as code 0 or
     * 1.
     */
    protected WebConfig mWebConfig;

    /**
     * Any ActivityNotFoundException is caught and dropped, so an unresolved launch is a silent
     * no-op.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, BrowserSettingsActivity.class);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_settings);

        // Must be set before initViews, which reads the font size, user agent and search engine
        // from it.
        mWebConfig = WebConfig.getInstance();
        mResources = this.getResources();

        // initViews has to finish first, because initEvents dereferences the views it assigns.
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        mTitleBar = findViewById(R.id.public_titlebar_layout);

        mBack = findViewById(R.id.btn_back);

        mTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.settings);

        mFontSize = findViewById(R.id.FontSize);
        mTextFont = (CustomFontTextView) findViewById(R.id.summary_font);
        // Codes map 0 to small, 1 to normal and 2 to large. Any other value leaves the summary
        // with whatever text the layout gives it.
        int fontSize = mWebConfig.getFontSize();
        if (fontSize == 0) {
            mTextFont.setText(mResources.getString(R.string.font_size_small));
        } else if (fontSize == 1) {
            mTextFont.setText(mResources.getString(R.string.font_size_normal));
        } else if (fontSize == 2) {
            mTextFont.setText(mResources.getString(R.string.font_size_large));
        }

        mBrowserUA = findViewById(R.id.BrowserUA);
        mTextUA = (CustomFontTextView) findViewById(R.id.summary_ua);
        // Only code 1 shows the PC label. Every other value, including 0 or an unknown code, shows
        // the Android label.
        int ua = mWebConfig.getUserAgent();
        if (ua == 1) {
            mTextUA.setText(mResources.getString(R.string.ua_pc));
        } else {
            mTextUA.setText(mResources.getString(R.string.ua_android));
        }

        mSearchEngine = findViewById(R.id.SearchEngine);
        mTextSearchEngine = (CustomFontTextView) findViewById(R.id.summary_searchengine);
        // The search engine summary takes the display string straight from WebConfig.
        mTextSearchEngine.setText(mWebConfig.getSearchEngineEx());

        mClearTraces = findViewById(R.id.WipeCache);
        mCheckNetWork = findViewById(R.id.CheckNet);
        mSetDefaultBrowser = findViewById(R.id.BrowserDef);
        mRestoreDefaultSettings = findViewById(R.id.Restoration);
        mUserCenter = findViewById(R.id.UserCenter);
        mCheckUpdate = findViewById(R.id.CheckForUpdates);
        mFeedback = findViewById(R.id.Feedback);
        mAbout = findViewById(R.id.About);
        rateUs = findViewById(R.id.rateme);
    }

    /**
     * Thirteen views share this activity as their click listener. The title bar view found in
     * initViews gets none.
     */
    private void initEvents() {
        mBack.setOnClickListener(this);
        mFontSize.setOnClickListener(this);
        mBrowserUA.setOnClickListener(this);
        mSearchEngine.setOnClickListener(this);
        mClearTraces.setOnClickListener(this);
        mCheckNetWork.setOnClickListener(this);
        mSetDefaultBrowser.setOnClickListener(this);
        mRestoreDefaultSettings.setOnClickListener(this);
        mUserCenter.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        rateUs.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mAbout.setOnClickListener(this);
    }

    /**
     * Called back by the search engine dialog. It only refreshes the summary text; the new choice
     * is stored by whatever the dialog does.
     */
    @Override
    public void onSearchEngineChanged(String engineName) {
        mTextSearchEngine.setText(engineName);
    }

    @Override
    public void onClick(View v) {

        // Views are matched by reference against the fields assigned in initViews.
        if (v == mBack) {
            finish();
        } else if (v == mFontSize) {
            setFontSize();
        } else if (v == mBrowserUA) {
            setBrowserUA();
        } else if (v == mSearchEngine) {
            setSearchEngine();
        } else if (v == mSetDefaultBrowser) {
            setDefaultBrowser(this);
        } else if (v == mCheckNetWork) {
            // Env.isNetWorkAvailable decides which of the two toasts appears.
            boolean bEnable = Env.isNetWorkAvailable(this);
            if (bEnable) {
            Toast.makeText(this, R.string.toast_network_available, Toast.LENGTH_SHORT).show();

            } else {
            Toast.makeText(this, R.string.toast_network_not_available, Toast.LENGTH_SHORT).show();
            }
        } else if (v == mClearTraces) {
            wipeCacheData(this);
        } else if (v == mFeedback) {
            BrowserFeedbackActivity.startActivity(this);
        }else if(v == mCheckUpdate){
            final String appPackageName = getPackageName();
            try {
               startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
        }else if(v == rateUs){
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
        }else if(v == mAbout){
            BrowserAboutActivity.startActivity(this);
        }
    }

    /**
     * Opens a bottom picker with three font size rows and a cancel button, all sharing one
     * listener. A tapped row stores its code and updates the summary, and every click, including
     * cancel, dismisses the picker.
     */
    private void setFontSize() {

        View rootView = View.inflate(this, R.layout.dlg_web_set_fontsize, null);
        final BottomView dlg = new BottomView(this, R.style.BottomViewTheme_Defalut, rootView);

        final View layout_one = rootView.findViewById(R.id.layout_one);
        final ImageView sel_one = (ImageView) rootView.findViewById(R.id.sel_one);
        final View layout_two = rootView.findViewById(R.id.layout_two);
        final ImageView sel_two = (ImageView) rootView.findViewById(R.id.sel_two);
        final View layout_three = rootView.findViewById(R.id.layout_three);
        final ImageView sel_three = (ImageView) rootView.findViewById(R.id.sel_three);
        final CustomFontTextView btn_no = (CustomFontTextView) rootView.findViewById(R.id.btn_no);

        // Only the row matching the stored code gets its check mark made visible. An out-of-range
        // code marks no row.
        int fontSize = mWebConfig.getFontSize();
        if (fontSize == 0) {
            sel_one.setVisibility(View.VISIBLE);
        } else if (fontSize == 1) {
            sel_two.setVisibility(View.VISIBLE);
        } else if (fontSize == 2) {
            sel_three.setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, tapping layout_two stores 1 and sets the summary to the normal
                // label, the same code-to-label mapping used in initViews. btn_no matches no
                // branch and falls through to the dismissal.
                if (v == layout_one) {
                    String fontSize = mResources.getString(R.string.font_size_small);
                    mWebConfig.setFontSize(0);
                    mTextFont.setText(fontSize);
                } else if (v == layout_two) {
                    String fontSize = mResources.getString(R.string.font_size_normal);
                    mWebConfig.setFontSize(1);
                    mTextFont.setText(fontSize);
                } else if (v == layout_three) {
                    String fontSize = mResources.getString(R.string.font_size_large);
                    mWebConfig.setFontSize(2);
                    mTextFont.setText(fontSize);
                }
                dlg.dismissBottomView();
            }
        };

        layout_one.setOnClickListener(listener);
        layout_two.setOnClickListener(listener);
        layout_three.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    /**
     * Opens a two-option user agent picker. layout_one stands for Android (code 0) and
     * layout_three for PC (code 1). Both rows and the cancel button share one listener that
     * dismisses the picker.
     */
    private void setBrowserUA() {
        View rootView = View.inflate(this, R.layout.dlg_web_set_useragent, null);
        final BottomView dlg = new BottomView(this, R.style.BottomViewTheme_Defalut, rootView);

        final View layout_one = rootView.findViewById(R.id.layout_one);
        final ImageView sel_one = (ImageView) rootView.findViewById(R.id.sel_one);
        final View layout_three = rootView.findViewById(R.id.layout_three);
        final ImageView sel_three = (ImageView) rootView.findViewById(R.id.sel_three);
        final CustomFontTextView btn_no = (CustomFontTextView) rootView.findViewById(R.id.btn_no);

        // Unlike initViews, a stored value other than 0 or 1 marks neither row here.
        int currentUA = mWebConfig.getUserAgent();
        if (currentUA == 1) {
            sel_three.setVisibility(View.VISIBLE);
        } else if (currentUA == 0) {
            sel_one.setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == layout_one) {
                    mWebConfig.setUserAgent(0);
                    mTextUA.setText(mResources.getString(R.string.ua_android));
                } else if (v == layout_three) {
                    mWebConfig.setUserAgent(1);
                    mTextUA.setText(mResources.getString(R.string.ua_pc));
                }
                dlg.dismissBottomView();
            }
        };

        layout_one.setOnClickListener(listener);
        layout_three.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    private void setSearchEngine() {
        // This activity is passed both as the context and as the listener that receives
        // onSearchEngineChanged.
        SearchEngineManager.showSearchEngineDlg(this, this);
    }

    /**
     * Shows a confirmation sheet with four checkboxes: history, search keywords, cache and
     * cookies. Yes clears each checked category, and no only closes the sheet.
     */
    public static void wipeCacheData(final Activity activity) {

        View rootView = View.inflate(activity, R.layout.dlg_web_wipedata, null);
        final BottomView dlg = new BottomView(activity, R.style.BottomViewTheme_Defalut, rootView);

        final CustomFontTextView btn_yes = (CustomFontTextView) rootView.findViewById(R.id.btn_yes);
        final CustomFontTextView btn_no = (CustomFontTextView) rootView.findViewById(R.id.btn_no);

        final CheckBox wipeHistory = (CheckBox) rootView.findViewById(R.id.checkbox_wipehistory);
        final CheckBox wipeSearch = (CheckBox) rootView.findViewById(R.id.checkbox_wipesearch);
        final CheckBox wipeCache = (CheckBox) rootView.findViewById(R.id.checkbox_wipecache);
        final CheckBox wipeCookies = (CheckBox) rootView.findViewById(R.id.checkbox_wipecookies);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before any clearing, so both buttons dismiss it.
                dlg.dismissBottomView();

                if (v == btn_yes) {
                    // Checked boxes are handled in order: history, search keywords, cache, then
                    // cookies, each step using the application context. If none is checked, yes
                    // only closes the sheet.
                    Context context = activity.getApplicationContext();
                    if (wipeHistory.isChecked()) {
                        DatabaseHandler db = new DatabaseHandler(context);
                        db.clearHistory();
                    }

                    if (wipeSearch.isChecked()) {
                        SearchKeywordWrappter.clearSearchKeyword(context);
                    }

                    if (wipeCache.isChecked()) {
                        CustomWebView.clearCache(context);
                    }

                    if (wipeCookies.isChecked()) {
                        CustomWebView.clearCookies(context);
                    }
                }
            }
        };

        btn_yes.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    /**
     * Shows a sheet whose yes button sends a VIEW intent for a bare http URI with the BROWSABLE
     * category. The system then resolves which app handles web links. Only btn_yes gets a listener
     * here.
     */
    public static void setDefaultBrowser(final Activity activity) {

        View rootView = View.inflate(activity, R.layout.dlg_web_set_default_browser, null);
        final BottomView dlg = new BottomView(activity, R.style.BottomViewTheme_Defalut, rootView);

        final CustomFontTextView btn_yes = (CustomFontTextView) rootView.findViewById(R.id.btn_yes);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse("http://");
                intent.setData(content_url);
                activity.startActivity(intent);
                // The sheet is dismissed after the intent has been handed to startActivity.
                dlg.dismissBottomView();
            }
        };

        btn_yes.setOnClickListener(listener);

        dlg.setAnimation(R.style.BottomToTopAnim);
        dlg.showBottomView(true);
    }

    /**
     * Resolves the same bare http VIEW intent with MATCH_DEFAULT_ONLY and reads the package of the
     * matching activity. Any exception gives false; for example, a null ResolveInfo throws on the
     * activityInfo access and lands in the catch block.
     */
    public static boolean hasDefaultBrowser(Context context){
        String pkgName;
        try{
            PackageManager pm = context.getPackageManager();
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse("http://"));
            ResolveInfo ri = pm.resolveActivity(it,PackageManager.MATCH_DEFAULT_ONLY);
            pkgName = ri.activityInfo.packageName;
            Trace.i(logTag,"pkgName= "+ pkgName);
            // "android" is the system chooser, meaning no default is set
            return !"android".equals(pkgName);
        }catch(Exception e){
            return false;
        }
    }
}
