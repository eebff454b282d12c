/*
 * Shows a full-screen address bar where the user types a web address or a search phrase, suggests
 * matches as they type, and hands the final address to the normal or incognito browser screen.
 * Each text change updates the buttons, fills the list from local keyword history and, when a
 * network is available, starts a background task that appends online suggestions to that list.
 * Submitting by the Go button, the keyboard action or a tapped suggestion all pass through
 * processUrl. processUrl treats text containing a dot as an address and anything else as a search
 * using the chosen engine's URL prefix.
 */
package com.torrifen.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrifen.browser.adapter.UrlSuggestionAdapter;
import com.torrifen.browser.bookmarkhistory.UrlSuggestionItem;
import com.torrifen.browser.config.WebConfig;
import com.torrifen.browser.dlg.DlgWebSearchEngine;
import com.torrifen.browser.navigate.SearchEngine;
import com.torrifen.browser.navigate.SearchEngineManager;
import com.torrifen.browser.provider.SearchKeywordWrappter;
import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.view.UrlInputView;
import com.torrifen.browserincognito.BrowserActivityIncognito;
import com.torrifen.utils.Env;
import com.torrifen.utils.WeakAsyncTask;

import lordera.torrifen.speed.R;

import java.util.ArrayList;

public class UrlInputActivity extends Activity
		implements View.OnClickListener, DlgWebSearchEngine.ISearchEngineChangeListener {
	protected Context mContext;

	protected View mUrlTopbarLayout;
	protected View mUrlInputView;
	protected View mChoiceSearchEngine;
	protected ImageView mSearchEngineIcon;
	protected UrlInputView mUrlInput;
	protected ImageView mBtnSearchCancel;
	protected ImageView mBtnInputClear;
	protected ImageView mBtnSearchVoice;

	protected CustomFontTextView mUrlPrefix1;
	protected CustomFontTextView mUrlPrefix2;
	protected CustomFontTextView mUrlPrefix3;
	protected CustomFontTextView mUrlPrefix4;
	protected CustomFontTextView mUrlPrefix5;
	protected Button mBtnSearchGo;
	protected ListView mListView;

	protected UrlSuggestionAdapter mAdapter;

	/**
	 * Local keyword store: it supplies the history matches for each edit and records every
	 * submitted search phrase.
	 */
	private SearchKeywordWrappter mSearchKeywordManager;
	private WebConfig mWebConfig;
	/**
	 * At most one suggestion task is kept here; a newer edit cancels the older one before starting
	 * its own.
	 */
	private BaiduSuggestionTask mBaiduTask;
	private SearchEngine mSearchEngineEx;
	/**
	 * Search URI of the current engine with its "{searchTerms}" placeholder removed, so a query is
	 * just appended; set by initSearchEngine.
	 */
	private String mSearchUrlPrefix;

	/**
	 * A null url leaves the intent without data, so the input box opens empty; a missing activity
	 * is silently ignored.
	 */
	public static void startActivity(Context context, String url) {
		Intent intent = new Intent(context, UrlInputActivity.class);
		if (url != null) {
			intent.setData(Uri.parse(url));
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urlinput);
		mContext = getApplicationContext();
		mWebConfig = WebConfig.getInstance();
		mSearchKeywordManager = new SearchKeywordWrappter(mContext);

		// Order matters: views must exist before skins and incognito styling touch them, and
		// initCognito runs after initSkins so its backgrounds win in incognito mode.
		initViews();
		initSkins(mWebConfig.isNightMode());
		initCognito(mWebConfig.getTraceMode());
		initEvents();
		initUrlInputEvent();

		Intent intent = getIntent();
		if (intent.getData() != null) {
			// The text watcher is already attached, so this setText immediately fills the
			// suggestion list and switches the buttons; selectAll lets the next keystroke replace
			// the whole address.
			mUrlInput.setText(intent.getDataString());
			mUrlInput.selectAll();
		}

		String strName = mWebConfig.getSearchEngineEx();
		initSearchEngine(strName);

		hideSoftInput();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Passing 0, 0 removes the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		hideSoftInput();
		if (mBaiduTask != null) {
			// Stops the pending suggestion lookup so it does not deliver results to a destroyed
			// screen.
			mBaiduTask.cancel(true);
			mBaiduTask = null;
		}
	}

	private void initViews() {
		mUrlTopbarLayout = findViewById(R.id.url_topbar_layout);
		mUrlInputView = findViewById(R.id.url_input_layout);
		mChoiceSearchEngine = findViewById(R.id.enter_icon_ll);
		mSearchEngineIcon = (ImageView) findViewById(R.id.search_engine_icon);

		mUrlInput = (UrlInputView) findViewById(R.id.edittext);
		mBtnSearchGo = (Button) findViewById(R.id.btn_search_go);
		mBtnSearchCancel = (ImageView) findViewById(R.id.btn_search_cancel);
		mBtnInputClear = (ImageView) findViewById(R.id.btn_urlinput_clear);
		mBtnSearchVoice = (ImageView) findViewById(R.id.btn_search_voice);

		mUrlPrefix1 = (CustomFontTextView) findViewById(R.id.tv_url_prefix1);
		mUrlPrefix2 = (CustomFontTextView) findViewById(R.id.tv_url_prefix2);
		mUrlPrefix3 = (CustomFontTextView) findViewById(R.id.tv_url_prefix3);
		mUrlPrefix4 = (CustomFontTextView) findViewById(R.id.tv_url_prefix4);
		mUrlPrefix5 = (CustomFontTextView) findViewById(R.id.tv_url_prefix5);

		mListView = (ListView) findViewById(R.id.listview);

		mAdapter = new UrlSuggestionAdapter(mContext);
		mListView.setAdapter(mAdapter);

		// In incognito mode the engine icon is replaced by the incognito icon; otherwise the
		// configured engine name picks one of four icons, and any other name leaves the layout's
		// default.
		if (mWebConfig.getTraceMode()) {
			mSearchEngineIcon.setImageResource(R.mipmap.ic_incognito);

		} else {
			if (mWebConfig.getSearchEngineEx().equals("Google")) {
				mSearchEngineIcon.setImageResource(R.mipmap.ic_google);
			} else if (mWebConfig.getSearchEngineEx().equals("Yahoo")) {
				mSearchEngineIcon.setImageResource(R.mipmap.ic_yahoo);
			} else if (mWebConfig.getSearchEngineEx().equals("Bing")) {
				mSearchEngineIcon.setImageResource(R.mipmap.ic_bing);
			} else if (mWebConfig.getSearchEngineEx().equals("Baidu")) {
				mSearchEngineIcon.setImageResource(R.mipmap.ic_baidu);
			}
		}
	}

	private void initEvents() {
		mSearchEngineIcon.setOnClickListener(this);
		mBtnSearchGo.setOnClickListener(this);
		mBtnSearchCancel.setOnClickListener(this);
		mBtnInputClear.setOnClickListener(this);
		mBtnSearchVoice.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The suggestion is read from the row's tag, which the adapter must have set;
					// any failure here, such as a missing tag, is swallowed and the tap does
					// nothing.
					UrlSuggestionItem item = (UrlSuggestionItem) view.getTag(R.string.UrlSuggestionItem);
					// type 4 items carry the search text in the title
					if (item.getType() == 4) {
						processUrl(item.getTitle());
					} else {
						processUrl(item.getUrl());
					}

				} catch (Exception err) {
				}
			}
		});

		mPrefixClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence name = ((CustomFontTextView) v).getText();
				Editable edit = mUrlInput.getEditableText();
				int start = mUrlInput.getSelectionStart();
				int end = mUrlInput.getSelectionEnd();
				int select = end - start;
				if (select <= 0) {
					edit.insert(start, name);
				} else if (select > 0 && select < edit.length()) {
					edit.insert(end, name);
					edit.delete(start, end);
				} else {
					edit.clear();
					edit.append(name);
				}
			}
		};
		mUrlPrefix1.setOnClickListener(mPrefixClickListener);
		mUrlPrefix2.setOnClickListener(mPrefixClickListener);
		mUrlPrefix3.setOnClickListener(mPrefixClickListener);
		mUrlPrefix4.setOnClickListener(mPrefixClickListener);
		mUrlPrefix5.setOnClickListener(mPrefixClickListener);
	}

	private void initUrlInputEvent() {

		mUrlInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty input shows Cancel and Voice instead of Go and Clear, and the suggestion
				// list is left as it was.
				if (s.length() == 0) {
					mBtnSearchGo.setVisibility(View.GONE);
					mBtnSearchCancel.setVisibility(View.VISIBLE);
					mBtnInputClear.setVisibility(View.GONE);
					mBtnSearchVoice.setVisibility(View.VISIBLE);

				} else {
					mBtnSearchGo.setVisibility(View.VISIBLE);
					mBtnSearchCancel.setVisibility(View.GONE);
					mBtnInputClear.setVisibility(View.VISIBLE);
					mBtnSearchVoice.setVisibility(View.GONE);

					// Go reads "visit" for addresses and "search" otherwise, using the same dot
					// test as processUrl.
					if (isUrl(s.toString()) == true) {// url
						mBtnSearchGo.setText(R.string.visit);
					} else {
						mBtnSearchGo.setText(R.string.search);
					}

					// Local history matches replace the list synchronously; online suggestions
					// arrive later and are appended after them.
					ArrayList<UrlSuggestionItem> list = mSearchKeywordManager.queryInputHistory(s.toString());
					mAdapter.setDatas(list);

					if (Env.isNetWorkAvailable(mContext)) {
						if (mBaiduTask != null) {
							mBaiduTask.cancel(true);
							mBaiduTask = null;
						}
						mBaiduTask = new BaiduSuggestionTask(UrlInputActivity.this);
						mBaiduTask.execute(s.toString());

					}
				}

			}
		});

		mUrlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Every editor action, whatever its id, submits the current text; returning true
			// consumes it.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				processUrl(mUrlInput.getEditableText().toString());
				hideSoftInput();

				return true;
			}
		});
	}

	/**
	 * Only acts when trace mode is on; otherwise the day or night look from initSkins stays.
	 */
	private void initCognito(boolean traceMode) {
		Resources res = getResources();

		if (traceMode) {
			mSearchEngineIcon.setImageResource(R.mipmap.ic_incognito);

			mUrlTopbarLayout.setBackgroundResource(R.drawable.bg_web_topbar_night);
			mUrlInputView.setBackgroundResource(R.drawable.bg_web_edittext_night);
			mUrlInput.setBackgroundResource(R.drawable.bg_web_edittext_night);
			mUrlInput.setTextColor(res.getColor(R.color.web_tabbar_textcolor_night));
			mUrlInput.setHint("Incognito Search");

		}
	}

	private void initSkins(boolean isNightMode) {
		Resources res = getResources();

		if (isNightMode) {
			mUrlTopbarLayout.setBackgroundResource(R.drawable.bg_web_topbar_night);
			mUrlInputView.setBackgroundResource(R.drawable.bg_curved_left_night);
			mUrlInput.setBackgroundResource(R.drawable.bg_web_edittext_night);
			mUrlInput.setTextColor(res.getColor(R.color.web_tabbar_textcolor_night));
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);

		} else {
			mUrlTopbarLayout.setBackgroundResource(R.drawable.bg_web_topbar);
			mUrlInputView.setBackgroundResource(R.drawable.bg_curved_left_day);
			mUrlInput.setBackgroundResource(R.drawable.bg_web_edittext);
			mUrlInput.setTextColor(res.getColor(R.color.web_tabbar_textcolor));
			mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
		}
	}

	private void initSearchEngine(String name) {
		mSearchEngineEx = SearchEngineManager.getInstance().findSearchEngine(name);
		// For example a URI ending in "?q={searchTerms}" becomes a prefix ending in "?q=".
		mSearchUrlPrefix = mSearchEngineEx.getSearchUri().replace("{searchTerms}", "");

		String icon = mSearchEngineEx.getSearchIcon();
		if (icon.startsWith("assets://")) {
			Env.getBimapFromAsserts(mContext, icon.substring(9));
		}
	}

	@Override
	public void onSearchEngineChanged(String searchEngineName) {
		initSearchEngine(searchEngineName);
	}

	@Override
	public void onClick(View v) {
		// Taps on the Voice button and the engine icon reach this method but change nothing.
		if (v == mBtnSearchGo) {
			processUrl(mUrlInput.getEditableText().toString());

		} else if (v == mBtnSearchCancel) {
			finish();
			overridePendingTransition(0, 0);

		} else if (v == mBtnInputClear) {
			mUrlInput.getEditableText().clear();

		} else if (v == mBtnSearchVoice) {

		} else if (v == mSearchEngineIcon) {

		}
	}

	/**
	 * Null or empty input does nothing and leaves the screen open. Otherwise search text is stored
	 * as a keyword and turned into a search URL, and the result opens in the incognito or normal
	 * browser according to trace mode, after which this screen finishes without animation.
	 */
	private void processUrl(String inputUrl) {
		String url = null;
		if (inputUrl != null && inputUrl.length() > 0) {
			if (isUrl(inputUrl) == true) {
				url = checkUrl(inputUrl);
			} else {
				url = getSearchUrl(inputUrl);

				mSearchKeywordManager.updateKeyword(inputUrl);
			}
			hideSoftInput();
			if (mWebConfig.getTraceMode()) {
				BrowserActivityIncognito.startActivity(this, url);
			} else {
				BrowserActivity.startActivity(this, url);
			}
			overridePendingTransition(0, 0);
			finish();
		}
	}

	/**
	 * Any dot makes the text an address: "abc.de" counts as one, "abc de" becomes a search.
	 */
	public static boolean isUrl(String url) {
		return url.contains(".");
	}

	public static String checkUrl(String url) {
		if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))) {
			url = "http://" + url;
		}
		return url;
	}

	public final String getSearchUrl(final String query) {
		// The query is percent-encoded first, so "a b" is appended as "a%20b".
		return mSearchUrlPrefix + Uri.encode(query);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard only if it was not forced open explicitly.
		imm.hideSoftInputFromWindow(mUrlInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private View.OnClickListener mPrefixClickListener;

	/**
	 * Runs the suggestion lookup off the UI thread and, on completion, appends any non-null
	 * results to the adapter through the activity reference that WeakAsyncTask supplies.
	 */
	class BaiduSuggestionTask extends WeakAsyncTask<String, Integer, ArrayList<UrlSuggestionItem>, UrlInputActivity> {
		public BaiduSuggestionTask(UrlInputActivity activity) {
			super(activity);
		}

		@Override
		protected ArrayList<UrlSuggestionItem> doInBackground(UrlInputActivity activity, String... params) {
			return Suggestion.getGoogleSuggestion(params[0]);
		}

		@Override
		protected void onPostExecute(UrlInputActivity activity, ArrayList<UrlSuggestionItem> result) {
			super.onPostExecute(activity, result);

			if (result != null) {
				activity.mAdapter.appendDatas(result);
			}
		}
	}
}
