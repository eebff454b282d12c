/*
 * Home-page search box. Tapping the logo or the arrow opens the search engine dialog with this
 * view as its listener. The search button turns the typed text into a URL for the engine saved in
 * WebConfig and hands that URL to the browser activity. The logo image comes from the saved engine
 * when the view is built, and setActivity must be called before these taps, since both paths use
 * mActivity.
 */
package com.torrifen.browser.navigate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.dlg.DlgWebSearchEngine;
import com.torrifen.utils.Env;

import lordera.torrifen.speed.R;

public class NavSearch extends RelativeLayout implements DlgWebSearchEngine.ISearchEngineChangeListener {

    protected Context mContext;
    protected Activity mActivity;

    private WebConfig mWebConfig;

    private ImageView mSearchArrow;
    private ImageView mSearchLogo;
    private ImageButton mSearchButton;
    private EditText mSearchInput;

    private OnClickListener mListener;
    private SearchEngine mUsedSearchEngine;
    private SearchEngine mSearchEngineEx;
    /**
     * Name of the engine whose logo is shown; it starts null, so the first initSearchEngine call
     * always loads the logo.
     */
    private String mSearchEngineName;

    public NavSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.navigate_search, this, true);
        mWebConfig = WebConfig.getInstance();

        initViews();
        initEvents();
        String searchEngineName = WebConfig.getInstance().getSearchEngineEx();
        initSearchEngine(searchEngineName);
    }

    /**
     * Each time the window becomes visible, the engine name saved in WebConfig is passed to
     * onSearchEngineChanged.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            String searchEngineName = WebConfig.getInstance().getSearchEngineEx();
            onSearchEngineChanged(searchEngineName);
        }
    }

    public void setNightMode(boolean isNight) {

    }

    private void initViews() {
        mSearchLogo = (ImageView) findViewById(R.id.home_search_logo);
        mSearchArrow = (ImageView) findViewById(R.id.home_search_arrow_img);
        mSearchButton = (ImageButton) findViewById(R.id.home_search_button);

        mSearchInput = (EditText) findViewById(R.id.home_search_input);

    }

    private void initEvents() {
        mListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves all three views, which it tells apart by identity.
                if (v == mSearchArrow || v == mSearchLogo) {
                    SearchEngineManager.showSearchEngineDlg(mActivity, NavSearch.this);
                } else if (v == mSearchButton) {
                    String strSearch = mSearchInput.getText().toString();

                    // An empty query only shows a toast, and nothing is navigated.
                    if (TextUtils.isEmpty(strSearch)) {
                        Toast.makeText(mContext, R.string.user_search_emptytoast, Toast.LENGTH_SHORT).show();
                    } else {
                        // The soft keyboard is hidden before navigating away; the cast below
                        // requires the activity given to setActivity to be a BrowserActivity.
                        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
                        String strUrl = initSearchUrl(strSearch);
                        ((BrowserActivity) mActivity).navigateToUrl(strUrl);
                    }
                }
            }
        };

        mSearchArrow.setOnClickListener(mListener);
        mSearchLogo.setOnClickListener(mListener);
        mSearchButton.setOnClickListener(mListener);
        mSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg0, int arg1, int arg2) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg0, int arg1, int arg2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is shown only while the box holds text.
                if (TextUtils.isEmpty(mSearchInput.getText())) {
                    mSearchInput.setCursorVisible(false);
                } else {
                    mSearchInput.setCursorVisible(true);
                }
            }
        });
    }

    /**
     * Builds the search URL from the engine saved in WebConfig at call time. "{searchTerms}" is
     * removed and the encoded query is appended, so the placeholder must be last in the URI.
     */
    private String initSearchUrl(String query) {
        String searchString = "";
        String searchEngineName = mWebConfig.getSearchEngineEx();
        mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(searchEngineName);
        searchString = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");
        searchString = searchString + Uri.encode(query);
        return searchString;
    }

    public void initSearchEngine(String searchEngineName) {
        if (!searchEngineName.equals(mSearchEngineName)) {
            mSearchEngineName = searchEngineName;
            mUsedSearchEngine = SearchEngineManager.getInstance().findSearchEngine(mSearchEngineName);
            if (mUsedSearchEngine != null) {
                String defaultSearchLogo = mUsedSearchEngine.getSearchLogo();
                if (defaultSearchLogo.startsWith("assets://")) {
                    Bitmap bitmap = Env.getBimapFromAsserts(mContext, defaultSearchLogo.substring(9));
                    mSearchLogo.setImageBitmap(bitmap);
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onSearchEngineChanged(String searchEngineName) {
    }
}
