/*
 * Provides an in-page find bar that searches the attached CustomWebView as the user types and
 * shows the match counter and next/previous buttons. After inflation it looks up its child views
 * and wires the click and text listeners. Each non-empty edit calls FindString. On Jelly Bean and
 * later, results arrive asynchronously through a WebView.FindListener with an ordinal and a total.
 * On older versions findAll returns only a count. Both paths end in mCustomFindListener, which
 * updates the counter and button state, so setWebView must attach a view before any search runs.
 */
package com.torrifen.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torrifen.browser.view.CustomFontTextView;
import com.torrifen.browser.webcomponents.CustomWebView;
import com.torrifen.utils.Trace;

import lordera.torrifen.speed.R;

public class WebPageFindView extends RelativeLayout implements
		View.OnClickListener {
	protected static final String logTag = "WebPageFindView:";

	/**
	 * Null until setWebView is called; the text watcher and the close and next handlers check it
	 * before use.
	 */
	protected CustomWebView mWebView;
	private View mCloseFindView;
	private View mFindNext;
	private View mFindPrev;
	private CustomFontTextView mFindItems;
	private EditText mSearchInput;
	private Context mContext;

	public WebPageFindView(Context context) {
		this(context, null);
	}

	public WebPageFindView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebPageFindView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Child views exist only once inflation has finished, so they are looked up here rather than
	 * in the constructors. initViews must run before initEvents, because the listeners are
	 * attached to the views it finds.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();

		initViews();
		initEvents();
	}

	private void initViews() {
		mCloseFindView = findViewById(R.id.webpage_find_close);
		
		mFindNext = findViewById(R.id.webpage_find_next_layout);
		// Both buttons start disabled and are enabled only when a result reports at least one
		// match.
		mFindNext.setEnabled(false);
		mFindPrev = findViewById(R.id.webpage_find_last_layout);
		mFindPrev.setEnabled(false);
		mFindItems = (CustomFontTextView) findViewById(R.id.webpage_search_item);
		mSearchInput = (EditText) findViewById(R.id.webpage_search_input);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initEvents() {
		mCloseFindView.setOnClickListener(this);
		mFindNext.setOnClickListener(this);
		mFindPrev.setOnClickListener(this);
		mSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text skips the search, so the counter and buttons keep whatever the last
				// result left.
				if (s.length() > 0 && mWebView != null) {
					FindString(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

		// WebView.FindListener exists only from Jelly Bean on; on older versions mFindListener
		// stays null and results come synchronously from FindString instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mFindListener = new WebView.FindListener() {
				@Override
				public void onFindResultReceived(int activeMatchOrdinal,
						int numberOfMatches, boolean isDoneCounting) {
					mCustomFindListener.onFindResultReceived(activeMatchOrdinal,
							numberOfMatches, isDoneCounting);
				}
			};
		}
	}

	private void resetViews() {
		mFindNext.setEnabled(false);
		mFindPrev.setEnabled(false);
		// Clearing the text fires afterTextChanged with an empty Editable, which is ignored, so no
		// search runs.
		mSearchInput.setText("");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The reset counter matches what each listener path writes: "ordinal/total" on Jelly
			// Bean and later, a bare count before.
			mFindItems.setText("0/0");
		} else {
			mFindItems.setText("0");
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setNightMode(final boolean nightmode, final boolean tracemode) {

	}

	/**
	 * Declares one callback for each result shape: ordinal, total and completion flag from the
	 * async API, or a bare count from findAll.
	 */
	interface IFindListener {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
				boolean isDoneCounting);

		void onFindResultReceived(int numberOfMatches);
	}

	/**
	 * A finished count of zero matches disables the buttons and shows a zero counter, so nothing
	 * from the previous query stays.
	 */
	private IFindListener mCustomFindListener = new IFindListener() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onFindResultReceived(int activeMatchOrdinal,
				int numberOfMatches, boolean isDoneCounting) {
			Trace.i(logTag, "activeMatchOrdinal:" + activeMatchOrdinal
					+ " numberOfMatches:" + numberOfMatches + " isDoneCounting:"
					+ isDoneCounting);
			// Partial results with isDoneCounting false change nothing. activeMatchOrdinal is
			// zero-based, so for the first of 5 matches the format string receives 1 and 5.
			if (isDoneCounting && numberOfMatches > 0) {
				mFindNext.setEnabled(true);
				mFindPrev.setEnabled(true);
				String item = String.format(mContext.getResources().getString(
						R.string.webpage_find_index_items),
						activeMatchOrdinal + 1, numberOfMatches);
				mFindItems.setText(item);
			} else if (isDoneCounting) {
				mFindNext.setEnabled(false);
				mFindPrev.setEnabled(false);
				mFindItems.setText("0/0");
			}
		}

		@Override
		public void onFindResultReceived(int numberOfMatches) {
			Trace.i(logTag, " numberOfMatches:" + numberOfMatches);
			if (numberOfMatches > 0) {
				mFindNext.setEnabled(true);
				mFindPrev.setEnabled(true);
				String item = String.format(mContext.getResources().getString(
						R.string.webpage_find_items), numberOfMatches);
				mFindItems.setText(item);
			} else {
				mFindNext.setEnabled(false);
				mFindPrev.setEnabled(false);
				mFindItems.setText("0");
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setWebView(CustomWebView webview) {
		mWebView = webview;
		// Reset runs before attaching, so no counter or input from the previous page stays on
		// screen.
		resetViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (mWebView != null) {
				// The cast holds because mFindListener is built under the same version check in
				// initEvents.
				mWebView.setFindListener((WebView.FindListener) mFindListener);
			}
		}
	}

	/**
	 * Stored as Object and cast where it is used; it is non-null only after initEvents ran on
	 * Jelly Bean or later.
	 */
	private Object mFindListener = null;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void FindString(String target) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.findAllAsync(target);
		} else {
			int number = mWebView.findAll(target);
			mCustomFindListener.onFindResultReceived(number);
		}
		mWebView.doSetFindIsUp(true);
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseFindView) {
			this.setVisibility(View.GONE);
			if (mWebView != null) {
				mWebView.clearMatches();
			}
		} else if (v == mFindNext) {
			if (mWebView != null) {
				// findNext(true) moves forward and findNext(false) moves backward; on Jelly Bean
				// and later the new active match is reported through the registered find listener.
				mWebView.findNext(true);
			}
		} else if (v == mFindPrev) {
			mWebView.findNext(false);
		}
	}
}
